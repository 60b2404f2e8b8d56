package unnamed;

public final class EnemyController {
    public GameState game;
    public boolean descending = false;

    /**
     * Per-frame step for one enemy slot: advances its state machine when the current state's time
     * runs out, then applies death, hit, effect, patrol-edge and anchor checks in order. Later
     * checks can override the state picked earlier in the same call, so their order matters.
     */
    private void updateEnemy(Sprite3D[] actors, int index) {
        // In state 1, attackStage steps through 1, 2, 3 as the frame counter nears the duration.
        // For example, with history[10] = 30, frames 0-20 give 1, 21-30 give 2; stage 3 is only
        // reachable when the duration exceeds 30.
        if (actors[index].state == 1) {
            if (actors[index].history[0] + 10 > actors[index].history[10]) {
                game.attackStage[index] = 1;
            } else if (actors[index].history[0] + 20 > actors[index].history[10]) {
                game.attackStage[index] = 2;
            } else if (actors[index].history[0] + 30 > actors[index].history[10]) {
                game.attackStage[index] = 3;
            }
        }

        // Chance divisor for flagged transitions: fewer lanes make it larger and the flag rarer.
        // depth must stay positive for the seeded random call, so laneCount is expected to be at
        // most 4.
        int depth = 5 - game.laneCount;
        // The short-circuit keeps slotStates from being indexed with -1 when the actor has no
        // anchor slot.
        boolean hasAnchor = actors[index].boundsTop != -1
                && game.slotStates[actors[index].boundsTop] == 0;

        // history[0] counts frames until the current state's duration in history[10] has passed
        if (actors[index].history[0] > actors[index].history[10]) {
            stateSwitch:
            switch (actors[index].state) {
                case 0:
                    // Combos 4 and 8 are anchored types. Without a free anchor, or for combo 9,
                    // the actor falls through to the plain state-1 entry below.
                    if (((actors[index].combo != 4 && actors[index].combo != 8) || !hasAnchor) && actors[index].combo != 9) {
                        if ((actors[index].combo != 4 && actors[index].combo != 8) || hasAnchor) {
                            // The pixelX range limits state-1 entry to actors that are on screen
                            // horizontally.
                            if (GameUtil.randomPositiveIntSeeded(5, index) == 0 && actors[index].pixelX > 5 && actors[index].pixelX < 200) {
                                if (actors[index].combo != 0 && actors[index].combo != 5
                                        && GameUtil.randomPositiveIntSeeded(depth, index + 100) == 0) {
                                    actors[index].flagF = true;
                                    setState(0, actors[index], 1, 30);
                                    break;
                                }
                                actors[index].flagF = true;
                                setState(0, actors[index], 1, 30);
                                break;
                            }
                            // Actors still recovering (dead) draw only from 0..1, so they never
                            // take case 2's hit state 8.
                            switch (actors[index].dead ? GameUtil.randomPositiveIntSeeded(2, index)
                                    : GameUtil.randomPositiveIntSeeded(3, index)) {
                                case 0:
                                    setState(0, actors[index], 4, 16);
                                    actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                                    actors[index].direction = 4;
                                    // break stateSwitch skips the direction = 6 assignment after
                                    // this switch, so left movers keep direction 4.
                                    break stateSwitch;
                                case 1:
                                    setState(0, actors[index], 5, 16);
                                    actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                                    break;
                                case 2:
                                    // Combos 0 and 5 and active actors cannot enter state 8; they
                                    // pick a random walk direction instead.
                                    if (actors[index].combo != 0 && actors[index].combo != 5 && !actors[index].active) {
                                        setState(0, actors[index], 8, 3);
                                        setTimers(1, actors[index], 30);
                                        if (GameUtil.randomPositiveIntSeeded(2, index) == 0) {
                                            actors[index].direction = 4;
                                            break stateSwitch;
                                        }
                                        break;
                                    }
                                    if (GameUtil.randomPositiveIntSeeded(2, index) == 1) {
                                        setState(0, actors[index], 4, 16);
                                        actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                                        actors[index].direction = 4;
                                        break stateSwitch;
                                    }
                                    setState(0, actors[index], 5, 16);
                                    actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                                    break;
                                default:
                                    // Unreachable for bounds 2 and 3, but it also skips the
                                    // direction reset.
                                    break stateSwitch;
                            }
                            actors[index].direction = 6;
                            break;
                        }
                        if (GameUtil.randomPositiveIntSeeded(5, index) == 0) {
                            if (GameUtil.randomPositiveIntSeeded(depth, index + 100) == 0) {
                                actors[index].flagF = true;
                                setState(0, actors[index], 1, 30);
                                break;
                            }
                            setState(0, actors[index], 1, 30);
                        }
                        break;
                    }
                    if (GameUtil.randomPositiveIntSeeded(depth, index + 100) == 0) {
                        actors[index].flagF = true;
                        setState(0, actors[index], 1, 30);
                        break;
                    }
                    setState(0, actors[index], 1, 30);
                    break;
                case 1:
                    // A flagged state 1 launches the projectile effect in slot 76+index, facing by
                    // screen half, and waits in state 10; otherwise it goes to state 2.
                    if (actors[index].flagF) {
                        game.effects[76 + index].setAction(actors[index].pixelX > 100 ? 0 : 1, 2);
                        game.effects[76 + index].setPosition(actors[index].pixelX, actors[index].pixelY);
                        game.effects[76 + index].blinking = true;
                        setState(0, actors[index], 10, 30);
                        actors[index].flagF = false;
                        break;
                    }
                    setState(0, actors[index], 2, 5);
                    break;
                case 2:
                case 10:
                    game.attackStage[index] = 0;
                    // Anchored combos with a free anchor go to state 30 instead of idle, which
                    // keeps them on their anchor path.
                    if ((actors[index].combo != 4 && actors[index].combo != 8) || !hasAnchor) {
                        setState(0, actors[index], 0, 20);
                        break;
                    }
                    setState(0, actors[index], 30, 30);
                    break;
                case 4:
                case 5:
                    if (GameUtil.randomPositiveIntSeeded(5, index) == 0 && actors[index].pixelX > 5 && actors[index].pixelX < 200) {
                        if (actors[index].combo != 0 && actors[index].combo != 5
                                && GameUtil.randomPositiveIntSeeded(depth, index + 100) == 0) {
                            actors[index].flagF = true;
                            setState(0, actors[index], 1, 30);
                            break;
                        }
                        setState(0, actors[index], 1, 30);
                        break;
                    }
                    switch (actors[index].dead ? GameUtil.randomPositiveIntSeeded(2, index)
                            : GameUtil.randomPositiveIntSeeded(3, index)) {
                        case 0:
                            setState(0, actors[index], 4, 16);
                            actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                            actors[index].direction = 4;
                            break stateSwitch;
                        case 1:
                            setState(0, actors[index], 5, 16);
                            actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                            break;
                        case 2:
                            if (actors[index].combo != 0 && actors[index].combo != 5 && !actors[index].active) {
                                setState(0, actors[index], 8, 3);
                                setTimers(1, actors[index], 30);
                                if (GameUtil.randomPositiveIntSeeded(2, index) == 0) {
                                    actors[index].direction = 4;
                                    break stateSwitch;
                                }
                                break;
                            }
                            if (GameUtil.randomPositiveIntSeeded(2, index) == 1) {
                                setState(0, actors[index], 4, 16);
                                actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                                actors[index].direction = 4;
                                break stateSwitch;
                            }
                            setState(0, actors[index], 5, 16);
                            actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
                            break;
                        default:
                            break stateSwitch;
                    }
                    actors[index].direction = 6;
                    break;
                case 8:
                    game.attackStage[index] = 0;
                    setState(0, actors[index], 0, 20);
                    break;
                case 9:
                    // Respawn gate: total spawned plus live enemies must stay under spawnLimit, at
                    // most 5 may be alive at once, and both the per-slot and global cooldowns must
                    // have elapsed. boundsLeft 1 and 2 also need counters[16] to reach 50 and 100.
                    // Once counters[16] reaches 150, only 1 in 10 attempts passes.
                    if (game.spawned + game.counters[17] < game.spawnLimit
                            && game.counters[17] < 5
                            && ((actors[index].combo != 4 && actors[index].combo != 8) || hasAnchor)
                            && game.counters[index] >= 30
                            && game.counters[15] >= 20
                            && (actors[index].boundsLeft == 0
                            || (actors[index].boundsLeft == 1 && game.counters[16] >= 50)
                            || (actors[index].boundsLeft == 2 && game.counters[16] >= 100))
                            && (GameUtil.randomPositiveIntSeeded(10, index) == 0 || game.counters[16] < 150)) {
                        actors[index].active = true;
                        actors[index].energy = actors[index].maxEnergy;
                        // counters[17] counts live enemies; the death branch below decrements it.
                        game.counters[17]++;
                        game.counters[15] = 0;
                        actors[index].reversed = false;
                        actors[index].loaded = false;
                        actors[index].mirrored = false;
                        actors[index].width = 0;
                        actors[index].startHP = actors[index].initialHP;
                        actors[index].pixelX = actors[index].spawnX;
                        actors[index].pixelY = actors[index].spawnY;
                        actors[index].lastX = actors[index].spawnX;
                        actors[index].lastY = actors[index].spawnY;
                        // Plain ground enemies start 200 px off screen on the side nearer their
                        // spawn point, then walk in through states 22 and 23.
                        if (actors[index].boundsLeft == 0 && actors[index].combo != 3
                                && actors[index].combo != 4 && actors[index].combo != 8
                                && actors[index].combo != 9) {
                            if (actors[index].spawnX >= 120) {
                                actors[index].pixelX = actors[index].spawnX + 200;
                                actors[index].lastX = actors[index].spawnX + 200;
                            } else {
                                actors[index].pixelX = actors[index].spawnX - 200;
                                actors[index].lastX = actors[index].spawnX - 200;
                            }
                            actors[index].pixelY = actors[index].spawnY;
                            actors[index].lastY = actors[index].spawnY;
                        } else {
                            actors[index].pixelX = actors[index].spawnX;
                            actors[index].pixelY = actors[index].spawnY;
                            actors[index].lastX = actors[index].spawnX;
                            actors[index].lastY = actors[index].spawnY;
                        }
                        if (actors[index].combo == 9) {
                            // combo 9 claims its anchor slot (0 to 1) only if the slot is free;
                            // otherwise it stays in state 9 and tries again later.
                            if (game.slotStates[actors[index].boundsTop] == 0) {
                                game.slotStates[actors[index].boundsTop] = 1;
                                setState(0, actors[index], 30, 20);
                            }
                            break;
                        }
                        // Off-screen spawns walk in: state 23 moves right from the left, and state
                        // 22 moves left from the right.
                        if (actors[index].pixelX < 0) {
                            setState(0, actors[index], 23, 16);
                            break;
                        }
                        if (actors[index].pixelX >= 200) {
                            setState(0, actors[index], 22, 16);
                            break;
                        }
                        // combo 4 with a free anchor starts 20 px lower in anchored state 25 and
                        // is inactive. Every exit from 25 undoes the 20 px shift.
                        if (actors[index].combo == 4 && hasAnchor) {
                            actors[index].active = false;
                            actors[index].pixelY += 20;
                            actors[index].lastY += 20;
                            setState(0, actors[index], 25, 50);
                            break;
                        }
                        setState(0, actors[index], 0, 5);
                    }
                    break;
                case 11:
                    game.attackStage[index] = 0;
                    setState(0, actors[index], 0, 20);
                    break;
                case 22:
                    // State 22 keeps walking left at speed 4 until pixelX drops below 180. State
                    // 23 does the mirror move up to 50.
                    if (actors[index].pixelX >= 180) {
                        setState(0, actors[index], 22, 16);
                        actors[index].speed = 4;
                        actors[index].direction = 4;
                        break;
                    }
                    setState(0, actors[index], 0, 5);
                    break;
                case 23:
                    if (actors[index].pixelX <= 50) {
                        actors[index].speed = 4;
                        actors[index].direction = 6;
                        setState(0, actors[index], 23, 16);
                        break;
                    }
                    setState(0, actors[index], 0, 5);
                    break;
                case 25:
                    // From state 25, one 62 px step left (26) or right (28) is tried. The Y shift
                    // is reversed before the step, and descending records the direction for the
                    // return trip in state 30.
                    if (GameUtil.randomPositiveIntSeeded(5, index) == 0) {
                        if (GameUtil.randomPositiveIntSeeded(2, index) == 0
                                && actors[index].pixelX >= 60) {
                            actors[index].pixelY -= 20;
                            actors[index].lastY -= 20;
                            descending = true;
                            setState(0, actors[index], 26, 15);
                            break;
                        }
                        if (actors[index].pixelX <= 180) {
                            actors[index].pixelY -= 20;
                            actors[index].lastY -= 20;
                            descending = false;
                            setState(0, actors[index], 28, 15);
                        }
                    }
                    break;
                case 26:
                    actors[index].pixelX -= 62;
                    actors[index].lastX -= 62;
                    setState(0, actors[index], 0, 15);
                    break;
                case 27:
                    actors[index].pixelY += 20;
                    actors[index].lastY += 20;
                    setState(0, actors[index], 25, 15);
                    break;
                case 28:
                    actors[index].pixelX += 62;
                    actors[index].lastX += 62;
                    setState(0, actors[index], 0, 15);
                    break;
                case 29:
                    actors[index].pixelY += 20;
                    actors[index].lastY += 20;
                    setState(0, actors[index], 25, 15);
                    break;
                case 30:
                    if (actors[index].combo == 9
                            && game.slotStates[actors[index].boundsTop] == 2) {
                        setState(0, actors[index], 0, 30);
                        break;
                    }
                    // State 30 with a free anchor and combo 4/8 reverses the last step. descending
                    // true steps back right via 27; false steps back left via 29. Both return to
                    // 25 after restoring the Y shift.
                    if ((actors[index].combo != 4 && actors[index].combo != 8) || !hasAnchor || !descending) {
                        if ((actors[index].combo != 4 && actors[index].combo != 8) || !hasAnchor || descending) {
                            setState(0, actors[index], 0, 30);
                            break;
                        }
                        actors[index].pixelX -= 62;
                        actors[index].lastX -= 62;
                        setState(0, actors[index], 29, 15);
                        break;
                    }
                    actors[index].pixelX += 62;
                    actors[index].lastX += 62;
                    setState(0, actors[index], 27, 15);
                    break;
                default:
                    break;
            }
            selectAction(actors[index]);
        } else {
            actors[index].history[0]++;
        }
        // Dead-check: the actor is alive if it has HP and it is not in a cutscene, or it is the
        // scripted slot 0 on screen 6, or it is off screen. State 9 is always routed here so it is
        // not killed twice.
        if (actors[index].startHP > 0
                && (!game.cutscene
                || actors[index].depth == 1 && index == 0 && game.screenId == 6
                || actors[index].pixelX < -actors[index].height
                || actors[index].pixelX > 240)
                || actors[index].state == 9) {
            // A finished death animation marks the actor as reversed once; for combo 9 it also
            // marks its anchor slot 3.
            if (actors[index].state == 9 && actors[index].finished && !actors[index].reversed) {
                if (actors[index].combo == 9) {
                    game.slotStates[actors[index].boundsTop] = 3;
                }
                actors[index].reversed = true;
            } else if (game.cutscene && actors[index].depth == 1 && index == 0 && game.screenId == 6
                    && actors[index].pixelX >= -actors[index].height && actors[index].pixelX <= 240) {
                // In the screen-6 cutscene, slot 0 loses 500 HP per frame while on screen, clamped
                // at 0, so it dies within a few frames.
                actors[index].startHP -= 500;
                if (actors[index].startHP < 0) {
                    actors[index].startHP = 0;
                }
                if (actors[index].flagF) {
                    actors[index].flagF = false;
                }
            }
        } else {
            // Undo the anchored Y shift before dying so the death state starts at the base
            // position.
            if (actors[index].state == 25) {
                actors[index].pixelY -= 20;
                actors[index].lastY -= 20;
            }
            setState(0, actors[index], 9, 20);
            if (!game.cutscene) {
                if (game.player.mode != 3) {
                    game.effects[90 + index].setAction(
                            GameUtil.randomPositiveIntSeeded(3, index) + 2, 2);
                } else {
                    game.effects[90 + index].setAction(0, 2);
                }
                if (game.player.mode == 3) {
                    game.effects[90 + index].setSpawnPosition(actors[index].pixelX - 10 + GameUtil.randomPositiveIntSeeded(20, index),
                            actors[index].pixelY + GameUtil.randomPositiveIntSeeded(40, index));
                } else {
                    game.effects[90 + index].setSpawnPosition(actors[index].pixelX - 10,
                            actors[index].pixelY);
                }
                game.effects[90 + index].tick = 0;
                game.effects[90 + index].blinking = true;
            }
            game.counters[index] = 0;
            // Pairs with the increment on spawn and keeps the live count accurate.
            game.counters[17]--;
            actors[index].startHP = 0;
            // 9 in 10 kills use shotEffect and 1 in 10 use idleEffect.
            if (GameUtil.randomPositiveIntSeeded(10, index) > 0) {
                setTimers(game.shotEffect, actors[index], 0);
            } else {
                setStateFor(game.idleEffect, actors[index]);
            }
            game.spawned++;
            game.kills++;
            int pointBonus = actors[index].points;
            game.score += pointBonus;
            game.points += pointBonus;
            game.bonus += pointBonus;
            if (game.trackStats) {
                game.hits++;
            }
            selectAction(actors[index]);
            if (actors[index].flagF) {
                actors[index].flagF = false;
            }
        }
        // Contact hit: only free-roaming combos that are not already attacking, hit, dying or
        // recovering react when the player's 4x4 box overlaps the actor's box widened by 10 px on
        // each side.
        if (actors[index].combo != 9 && actors[index].combo != 3
                && !actors[index].active
                && actors[index].combo != 4
                && actors[index].combo != 8
                && actors[index].combo != 0 && actors[index].combo != 5
                && actors[index].state != 22 && actors[index].state != 23
                && !actors[index].flagF
                && actors[index].state != 2
                && actors[index].state != 10
                && actors[index].state != 9
                && actors[index].state != 11
                && !actors[index].dead
                && GameUtil.intersects(game.player.x - 2 + game.player.boxX,
                game.player.y - 2 + game.player.boxY, 4, 4,
                actors[index].pixelX + actors[index].offsetX + (actors[index].height >> 1) - 10,
                actors[index].pixelY + actors[index].offsetY + (actors[index].boxHeight >> 1) - 10,
                actors[index].height + 20, actors[index].boxHeight + 20)) {
            setState(0, actors[index], 8, 3);
            setTimers(1, actors[index], 30);
            if (GameUtil.randomPositiveIntSeeded(2, index) == 0) {
                actors[index].direction = 4;
            } else {
                actors[index].direction = 6;
            }
            selectAction(actors[index]);
            if (actors[index].flagF) {
                actors[index].flagF = false;
            }
        } else if ((actors[index].state < 25 || actors[index].state > 29)
                && actors[index].action != 9 && actors[index].action != 10
                && actors[index].width == 1 && actors[index].startHP > 0
                && (actors[index].depth != 1 || index != 0 || game.screenId != 6)) {
            if (game.player.mode != 3) {
                game.effects[90 + index].setAction(
                        GameUtil.randomPositiveIntSeeded(3, index) + 2, 2);
            } else {
                game.effects[90 + index].setAction(0, 2);
            }
            if (game.player.mode == 3) {
                game.effects[90 + index].setSpawnPosition(actors[index].pixelX - 10 + GameUtil.randomPositiveIntSeeded(20, index),
                        actors[index].pixelY + GameUtil.randomPositiveIntSeeded(40, index));
            } else {
                game.effects[90 + index].setSpawnPosition(actors[index].pixelX - 10,
                        actors[index].pixelY);
            }
            game.effects[90 + index].tick = 0;
            game.effects[90 + index].blinking = true;
            if (actors[index].active) {
                setState(0, actors[index], 11, 6);
            } else {
                setState(0, actors[index], 11, 2);
            }
            selectAction(actors[index]);
        }
        if (game.effects[76 + index].blinking) {
            game.effects[76 + index].update();
            if (game.effects[76 + index].finished) {
                // When the projectile effect finishes and the actor is fully on screen, landEffect
                // is triggered.
                if (actors[index].pixelX >= 0
                        && actors[index].pixelX <= 240 - actors[index].height) {
                    game.effectTriggered = true;
                    setState(game.landEffect, actors[index], 0, 0);
                }
                game.effects[76 + index].blinking = false;
            }
        }
        if (game.effects[90 + index].blinking) {
            game.effects[90 + index].update();
            if (game.effects[90 + index].finished) {
                game.effects[90 + index].blinking = false;
            }
        }
        if (actors[index].action == 7 && actors[index].finished) {
            game.attackStage[index] = 0;
            if ((actors[index].combo != 4 && actors[index].combo != 8) || !hasAnchor) {
                setState(0, actors[index], 0, 20);
            } else {
                setState(0, actors[index], 30, 30);
            }
            selectAction(actors[index]);
        }
        // depth 3 actors patrol between minX and maxX and turn around at either edge, unless they
        // are dying.
        if (actors[index].depth == 3 && actors[index].lastX <= actors[index].minX
                && actors[index].state != 9) {
            setState(0, actors[index], 5, 10);
            actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
            actors[index].direction = 6;
            selectAction(actors[index]);
        } else if (actors[index].depth == 3 && actors[index].lastX >= actors[index].maxX
                && actors[index].state != 9) {
            setState(0, actors[index], 4, 10);
            actors[index].speed = GameUtil.randomPositiveIntSeeded(4, index) + 1;
            actors[index].direction = 4;
            selectAction(actors[index]);
        }
        // dead works as a recovery timer: history[1] counts up to history[11], then the flag
        // clears.
        if (actors[index].dead) {
            actors[index].history[1]++;
            if (actors[index].history[1] >= actors[index].history[11]) {
                actors[index].dead = false;
            }
        }
        // If an anchored actor's slot is taken while it waits in state 25, it drops out 24 px up
        // and goes idle.
        if ((actors[index].combo == 4
                || actors[index].combo == 8) && !hasAnchor && actors[index].state == 25) {
            actors[index].pixelY -= 24;
            actors[index].lastY -= 24;
            setState(0, actors[index], 0, 30);
            selectAction(actors[index]);
        }
        // attackStage is only meaningful in states 1, 2 and 10, so it is cleared elsewhere.
        if (actors[index].state != 1 && actors[index].state != 2
                && actors[index].state != 10
                && game.attackStage[index] > 0) {
            game.attackStage[index] = 0;
        }
        // width 0 uses bounded movement, and any other width uses the general update.
        if (actors[index].width == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }
        // Screen position is world position minus camera 0.
        actors[index].setPosition(
                actors[index].lastX - game.camera[0].x,
                actors[index].lastY - game.camera[0].y
        );
    }
}
