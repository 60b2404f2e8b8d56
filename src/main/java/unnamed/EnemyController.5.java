package unnamed;

public final class EnemyController {
    public GameState game;
    public int[] comboCount = {0, 0, 0, 0};
    public int comboDatabank;

    /**
     * Runs one frame for the actor in slot clones, which may be 0 to 4 here because slots 0..4 are
     * read directly; slot 0 skips all behaviour and only copies slot 1's position before the
     * shared update and screen placement at the end.
     */
    public final void updateEntity(Sprite3D[] actors, int clones) {
        // Per-slot timer counts up one per frame and stops at 50, so it saturates rather than
        // growing without bound; it is reset to 0 when this actor's scaleY reaches zero.
        if (game.timers[clones] < 50) {
            game.timers[clones]++;
        }
        if (clones == 0) {
            // slot 0 mirrors the position of slot 1
            actors[0].x = actors[1].x;
            actors[0].y = actors[1].y;
            actors[0].lastX = actors[1].lastX;
            actors[0].lastY = actors[1].lastY;
        } else {
            // history[0] acts as a wait: the state machine below only runs once it exceeds
            // history[10]; until then it is just incremented each frame.
            if (actors[clones].history[0] > actors[clones].history[10]) {
                // pivotX holds the current state number; each case picks the next state through
                // setState and then falls through to selectAction below.
                switch (actors[clones].pivotX) {
                case 0:
                    if (clones == 1) {
                        // the actor in slot 1 calls in slots 2..4 as its health drops
                        if (comboCount[0] == 0 && actors[1].scaleY * 5 / actors[1].scaleX < 4) {
                            comboCount[1] = 1;
                            setState(0, actors[clones], 37, 3);
                            break;
                        }
                        // The comboCount[0] steps 2, 3 and 4 each need a lower fifth (below 3, 2
                        // and 1), so slots 2, 3 and 4 are brought in one at a time, at most once
                        // each, since comboCount[0] is advanced before the slot is reset.
                        if (comboCount[0] == 2 && actors[1].scaleY * 5 / actors[1].scaleX < 3) {
                            comboCount[0]++;
                            actors[2].reversed = false;
                            actors[2].loaded = false;
                            actors[2].mirrored = false;
                            actors[2].width = 0;
                            // The newly revived slot gets scaleX 20000 but scaleY copied from the
                            // caller's scaleX, so its starting scaleY follows slot 1's scaleX
                            // rather than its own.
                            actors[2].scaleX = 20000;
                            actors[2].scaleY = actors[clones].scaleX;
                            actors[2].x = actors[1].x;
                            actors[2].y = actors[1].y;
                            actors[2].lastX = actors[1].lastX;
                            actors[2].lastY = actors[1].lastY;
                            // Starting state depends on which side of x 150 the copied position
                            // lies: 32 on the right, 35 on the left.
                            setState(0, actors[2], actors[2].x > 150 ? 32 : 35, 3);
                        } else if (comboCount[0] == 3 && actors[1].scaleY * 5 / actors[1].scaleX < 2) {
                            comboCount[0]++;
                            actors[3].reversed = false;
                            actors[3].loaded = false;
                            actors[3].mirrored = false;
                            actors[3].width = 0;
                            actors[3].scaleX = 20000;
                            actors[3].scaleY = actors[clones].scaleX;
                            actors[3].x = actors[1].x;
                            actors[3].y = actors[1].y;
                            actors[3].lastX = actors[1].lastX;
                            actors[3].lastY = actors[1].lastY;
                            setState(0, actors[3], actors[3].x > 150 ? 32 : 35, 3);
                        } else if (comboCount[0] == 4 && actors[1].scaleY * 5 / actors[1].scaleX < 1) {
                            comboCount[0]++;
                            actors[4].reversed = false;
                            actors[4].loaded = false;
                            actors[4].mirrored = false;
                            actors[4].width = 0;
                            actors[4].scaleX = 20000;
                            actors[4].scaleY = actors[clones].scaleX;
                            actors[4].x = actors[1].x;
                            actors[4].y = actors[1].y;
                            actors[4].lastX = actors[1].lastX;
                            actors[4].lastY = actors[1].lastY;
                            setState(0, actors[4], actors[4].x > 150 ? 32 : 35, 3);
                        }
                    }
                    // A zero roll of randomNotNagetive(2, clones) while inside the x range 5..200
                    // forces state 1; a second zero roll on key clones + 100 also arms the attack
                    // (flagF), and state 1 later starts the sprite at 76 + clones.
                    if (GameUtils.randomNotNagetive(2, clones) == 0 && actors[clones].x > 5
                            && actors[clones].x < 200) {
                        if (GameUtils.randomNotNagetive(2, clones + 100) == 0) {
                            actors[clones].flagF = true;
                            if (GameUtils.randomNotNagetive(2, clones) == 0) {
                                actors[clones].flagG = true;
                            }
                            setState(0, actors[clones], 1, 10);
                            break;
                        }
                        setState(0, actors[clones], 1, 10);
                        break;
                    }
                    // While dead is set the roll has two outcomes (0 or 1) instead of four, so case
                    // 2, the sidestep, can only be reached while dead is clear.
                    switch (actors[clones].dead ? GameUtils.randomNotNagetive(2, clones) : GameUtils.randomNotNagetive(4, clones)) {
                    case 0:
                    case 3:
                        setState(0, actors[clones], 4, 5);
                        actors[clones].speedX = 6;
                        actors[clones].direction = 4;
                        break;
                    case 1:
                        setState(0, actors[clones], 5, 5);
                        actors[clones].speedX = 6;
                        actors[clones].direction = 6;
                        break;
                    case 2:
                        // Sidesteps: states 32..34 later shift x left by 73, 93 or 113 and need
                        // the actor far enough right; states 35..37 shift right by 71, 93 or 118.
                        // Positions between the listed thresholds set no new state, only zero the
                        // speed.
                        if (GameUtils.randomNotNagetive(2, clones) == 0 && actors[clones].x >= 75) {
                            actors[clones].speedX = 0;
                            actors[clones].direction = 0;
                            if (actors[clones].x >= 125) {
                                if (GameUtils.randomNotNagetive(3, clones) == 0) {
                                    setState(0, actors[clones], 33, 3);
                                } else {
                                    setState(0, actors[clones], 34, 3);
                                }
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].x >= 95) {
                                setState(0, actors[clones], 33, 3);
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].x >= 75) {
                                setState(0, actors[clones], 32, 3);
                                setTimers(1, actors[clones], 30);
                            }
                            break;
                        }
                        actors[clones].speedX = 0;
                        actors[clones].direction = 0;
                        if (actors[clones].x <= 73) {
                            if (GameUtils.randomNotNagetive(3, clones) == 0) {
                                setState(0, actors[clones], 36, 3);
                            } else {
                                setState(0, actors[clones], 37, 3);
                            }
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].x <= 95) {
                            setState(0, actors[clones], 36, 3);
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].x <= 117) {
                            setState(0, actors[clones], 35, 3);
                            setTimers(1, actors[clones], 30);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case 1:
                    game.alertLevels[clones] = 0;
                    // flagF is cleared once consumed here, so the sprite at 76 + clones
                    // is started only once per armed attack.
                    if (actors[clones].flagF) {
                        if (actors[clones].flagG) {
                            game.sprites[76 + clones].setAction(3, 2);
                        } else {
                            game.sprites[76 + clones].setAction(4, 2);
                        }
                        setState(0, actors[clones], 10, 10);
                        game.sprites[76 + clones].setPosition(actors[clones].x, actors[clones].y);
                        game.sprites[76 + clones].blinking = true;
                        actors[clones].flagF = false;
                        break;
                    }
                    setState(0, actors[clones], 2, 5);
                    break;
                case 2:
                case 10:
                    setState(0, actors[clones], 0, 5);
                    break;
                case 4:
                case 5:
                    // Same as case 0, except arming the attack also needs combo other than 0 and
                    // 5, and the hold times are 10 instead of 5.
                    if (GameUtils.randomNotNagetive(2, clones) == 0 && actors[clones].x > 5
                            && actors[clones].x < 200) {
                        if (actors[clones].combo != 0 && actors[clones].combo != 5
                                && GameUtils.randomNotNagetive(2, clones + 100) == 0) {
                            actors[clones].flagF = true;
                            if (GameUtils.randomNotNagetive(2, clones) == 0) {
                                actors[clones].flagG = true;
                            }
                            setState(0, actors[clones], 1, 10);
                            break;
                        }
                        setState(0, actors[clones], 1, 10);
                        break;
                    }
                    switch (actors[clones].dead ? GameUtils.randomNotNagetive(2, clones) : GameUtils.randomNotNagetive(4, clones)) {
                    case 0:
                    case 3:
                        setState(0, actors[clones], 4, 10);
                        actors[clones].speedX = 6;
                        actors[clones].direction = 4;
                        break;
                    case 1:
                        setState(0, actors[clones], 5, 10);
                        actors[clones].speedX = 6;
                        actors[clones].direction = 6;
                        break;
                    case 2:
                        if (GameUtils.randomNotNagetive(2, clones) == 0 && actors[clones].x >= 75) {
                            actors[clones].speedX = 0;
                            actors[clones].direction = 0;
                            if (actors[clones].x >= 125) {
                                if (GameUtils.randomNotNagetive(3, clones) == 0) {
                                    setState(0, actors[clones], 33, 3);
                                } else {
                                    setState(0, actors[clones], 34, 3);
                                }
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].x >= 95) {
                                setState(0, actors[clones], 33, 3);
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].x >= 75) {
                                setState(0, actors[clones], 32, 3);
                                setTimers(1, actors[clones], 30);
                            }
                            break;
                        }
                        actors[clones].speedX = 0;
                        actors[clones].direction = 0;
                        if (actors[clones].x <= 73) {
                            if (GameUtils.randomNotNagetive(3, clones) == 0) {
                                setState(0, actors[clones], 36, 3);
                            } else {
                                setState(0, actors[clones], 37, 3);
                            }
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].x <= 95) {
                            setState(0, actors[clones], 36, 3);
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].x <= 117) {
                            setState(0, actors[clones], 35, 3);
                            setTimers(1, actors[clones], 30);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case 9:
                    // respawn at the stored start position while the kill quota is not reached
                    if (actors[clones].boundsLeft == 1 && comboCount[0] == 1 && game.spawned + game.timers[17] < 20) {
                        game.timers[17]++;
                        actors[clones].reversed = false;
                        actors[clones].loaded = false;
                        actors[clones].mirrored = false;
                        actors[clones].width = 0;
                        actors[clones].scaleX = 600;
                        actors[clones].scaleY = actors[clones].scaleX;
                        // lastY2 and hitCount hold the start x and y here; a start outside 0..200
                        // picks entry state 23 (left) or 22 (right).
                        actors[clones].x = actors[clones].lastY2;
                        actors[clones].y = actors[clones].hitCount;
                        actors[clones].lastX = actors[clones].lastY2;
                        actors[clones].lastY = actors[clones].hitCount;
                        if (actors[clones].x < 0) {
                            setState(0, actors[clones], 23, 5);
                        } else if (actors[clones].x >= 200) {
                            setState(0, actors[clones], 22, 5);
                        }
                    }
                    break;
                case 11:
                    setState(0, actors[clones], 0, 5);
                    break;
                case 22:
                    // States 22 and 23 repeat while the actor is still within a random margin of
                    // the right or left edge, then return to state 0.
                    if (actors[clones].x >= 200 - GameUtils.randomNotNagetive(20, clones)) {
                        setState(0, actors[clones], 22, 10);
                        actors[clones].speedX = 6;
                        actors[clones].direction = 4;
                        break;
                    }
                    setState(0, actors[clones], 0, 2);
                    break;
                case 23:
                    if (actors[clones].x <= 10 + GameUtils.randomNotNagetive(20, clones)) {
                        actors[clones].speedX = 6;
                        actors[clones].direction = 6;
                        setState(0, actors[clones], 23, 10);
                        break;
                    }
                    setState(0, actors[clones], 0, 2);
                    break;
                case 32:
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    game.alertLevels[clones] = 0;
                    // Both x and lastX shift by the same amount so the position used for
                    // drawing matches the moved position.
                    actors[clones].x -= 73;
                    actors[clones].lastX -= 73;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 33:
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    game.alertLevels[clones] = 0;
                    actors[clones].x -= 93;
                    actors[clones].lastX -= 93;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 34:
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    game.alertLevels[clones] = 0;
                    actors[clones].x -= 113;
                    actors[clones].lastX -= 113;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 35:
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    game.alertLevels[clones] = 0;
                    actors[clones].x += 71;
                    actors[clones].lastX += 71;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 36:
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    game.alertLevels[clones] = 0;
                    actors[clones].x += 93;
                    actors[clones].lastX += 93;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 37:
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    game.alertLevels[clones] = 0;
                    actors[clones].x += 118;
                    actors[clones].lastX += 118;
                    setState(0, actors[clones], 0, 5);
                    // For slot 1, state 37 repeats while comboCount[1] is 1..4; at 5 it sets
                    // comboCount[0] to 1 and enters state 62, which waits for 20 kills before
                    // advancing comboCount[0] to 2.
                    if (clones == 1) {
                        if (comboCount[1] <= 4 && comboCount[1] > 0) {
                            comboCount[1]++;
                            setState(0, actors[clones], 37, 3);
                        } else if (comboCount[1] == 5) {
                            comboCount[0] = 1;
                            setState(0, actors[clones], 62, 5);
                        }
                    }
                    break;
                case 62:
                    if (game.spawned == 20 && comboCount[0] == 1 && !game.gamePaused) {
                        comboCount[0]++;
                        setState(0, actors[clones], 22, 1);
                    }
                    break;
                default:
                    break;
                }
                selectAction(actors[clones]);
            } else {
                actors[clones].history[0]++;
            }
            // Once slot 1's scaleY is used up, slots 2..4 are set to zero too, so they take the
            // scaleY <= 0 path on their own turn.
            if (actors[1].scaleY <= 0) {
                actors[2].scaleY = 0;
                actors[3].scaleY = 0;
                actors[4].scaleY = 0;
            }
            // The pivotX != 9 check makes this path run once per actor: kill counters rise and the
            // sprite at 90 + clones is started only on entry to state 9.
            if (actors[clones].scaleY <= 0 && actors[clones].pivotX != 9) {
                setState(0, actors[clones], 9, 20);
                if (!game.paused) {
                    if (game.player.mode != 3) {
                        game.sprites[90 + clones].setAction(GameUtils.randomNotNagetive(3, clones) + 2, 2);
                    } else {
                        game.sprites[90 + clones].setAction(0, 2);
                    }
                    if (game.player.mode == 3) {
                        game.sprites[90 + clones].setSpawnPosition(
                                actors[clones].x - 10 + GameUtils.randomNotNagetive(20, clones),
                                actors[clones].y + GameUtils.randomNotNagetive(40, clones));
                    } else {
                        game.sprites[90 + clones].setSpawnPosition(actors[clones].x - 10, actors[clones].y);
                    }
                    game.sprites[90 + clones].tick = 0;
                    game.sprites[90 + clones].blinking = true;
                }
                game.timers[clones] = 0;
                game.timers[17]--;
                actors[clones].scaleY = 0;
                game.spawned++;
                game.kills++;
                if (actors[clones].hitFlag) {
                    game.hitBonuses++;
                }
                selectAction(actors[clones]);
                if (actors[clones].flagF) {
                    actors[clones].flagF = false;
                }
            } else if (actors[clones].pivotX == 9 && actors[clones].finished && !actors[clones].reversed) {
                actors[clones].reversed = true;
                if (clones == 1) {
                    game.pending = 1;
                }
            } else if (game.paused && actors[clones].depth == 1 && clones == 0 && game.stage == 6
                    && actors[clones].x >= -actors[clones].offsetX2 && actors[clones].x <= 240) {
                // scaleY loses 300 per frame on this path and is held at a minimum of 0.
                actors[clones].scaleY -= 300;
                if (actors[clones].scaleY < 0) {
                    actors[clones].scaleY = 0;
                }
                if (actors[clones].flagF) {
                    actors[clones].flagF = false;
                }
            }

            // dodge away when the player's hit point touches this actor
            if (actors[clones].pivotX != 32 && actors[clones].x >= 0 && actors[clones].combo != 4
                    && actors[clones].combo != 8 && actors[clones].combo != 3 && actors[clones].combo != 9
                    && actors[clones].combo != 5 && !actors[clones].flagF && actors[clones].pivotX != 2
                    && actors[clones].pivotX != 1 && actors[clones].pivotX != 10 && actors[clones].pivotX != 9
                    && actors[clones].pivotX != 11 && !actors[clones].dead
                    && GameUtils.collideRect(game.player.x - 2 + game.player.depth,
                            game.player.y - 2 + game.player.ticksAlive, 4, 4,
                            actors[clones].x + actors[clones].velocityX + (actors[clones].offsetX2 >> 1) - 10,
                            actors[clones].y + actors[clones].velocityY + (actors[clones].offsetY3 >> 1) - 10,
                            actors[clones].offsetX2 + 20, actors[clones].offsetY3 + 20)) {
                if (GameUtils.randomNotNagetive(2, clones) == 0 && actors[clones].x >= 75) {
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    if (actors[clones].x >= 125) {
                        if (GameUtils.randomNotNagetive(3, clones) == 0) {
                            setState(0, actors[clones], 33, 3);
                        } else {
                            setState(0, actors[clones], 34, 3);
                        }
                    } else if (actors[clones].x >= 95) {
                        setState(0, actors[clones], 33, 3);
                    } else if (actors[clones].x >= 75) {
                        setState(0, actors[clones], 32, 3);
                    }
                } else {
                    actors[clones].speedX = 0;
                    actors[clones].direction = 0;
                    if (actors[clones].x <= 73) {
                        if (GameUtils.randomNotNagetive(3, clones) == 0) {
                            setState(0, actors[clones], 36, 3);
                        } else {
                            setState(0, actors[clones], 37, 3);
                        }
                    } else if (actors[clones].x <= 95) {
                        setState(0, actors[clones], 36, 3);
                    } else if (actors[clones].x <= 117) {
                        setState(0, actors[clones], 35, 3);
                    }
                }
                // The first test is checked before the scaleX / 3 one, so any scaleY below one
                // third already matches the 2/3 test and gets 10; the 5-frame branch cannot be
                // reached.
                if (actors[clones].scaleY < actors[clones].scaleX * 2 / 3) {
                    setTimers(1, actors[clones], 10);
                } else if (actors[clones].scaleY < actors[clones].scaleX / 3) {
                    setTimers(1, actors[clones], 5);
                } else {
                    setTimers(1, actors[clones], 20);
                }
                selectAction(actors[clones]);
                if (actors[clones].flagF) {
                    actors[clones].flagF = false;
                }
            } else if ((actors[clones].pivotX < 25 || actors[clones].pivotX > 29)
                    && actors[clones].action_index != 9 && actors[clones].action_index != 10 && actors[clones].width == 1
                    && actors[clones].scaleY > 0) {
                if (game.player.mode != 3) {
                    game.sprites[90 + clones].setAction(GameUtils.randomNotNagetive(3, clones) + 2, 2);
                } else {
                    game.sprites[90 + clones].setAction(0, 2);
                }
                if (game.player.mode == 3) {
                    game.sprites[90 + clones].setSpawnPosition(
                            actors[clones].x - 10 + GameUtils.randomNotNagetive(20, clones),
                            actors[clones].y + GameUtils.randomNotNagetive(40, clones));
                } else {
                    game.sprites[90 + clones].setSpawnPosition(actors[clones].x - 10, actors[clones].y);
                }
                game.sprites[90 + clones].tick = 0;
                game.sprites[90 + clones].blinking = true;
            }
            if (game.sprites[90 + clones].blinking) {
                game.sprites[90 + clones].update();
                if (game.sprites[90 + clones].finished) {
                    game.sprites[90 + clones].blinking = false;
                }
            }
            if (game.sprites[76 + clones].blinking) {
                game.sprites[76 + clones].update();
                if (game.sprites[76 + clones].finished) {
                    // The sprite's outcome is applied only if the actor is fully on screen, with
                    // its left edge between 0 and 240 minus its width.
                    if (actors[clones].x >= 0
                            && actors[clones].x <= 240 - actors[clones].offsetX2) {
                        game.spawnRequested = true;
                        if (game.sprites[76 + clones].action_index == 3) {
                            game.hitFlags[1] = 1;
                            game.hitTimers[0] = 1;
                            if (game.hitTimers[1] < 30) {
                                game.hitTimers[1] = 30;
                            }
                            game.sprites[87].setAction(1, 0);
                            if (game.player.mode == 5) {
                                game.player.weaponSprite.setAction(13, 0);
                                game.needsRedraw = true;
                                game.sprites[73].setAction(0, 0);
                            }
                            game.needsRedraw = true;
                            game.player.mirrored = true;
                            game.sprites[73].setAction(0, 0);
                        } else {
                            spawnBurst(game.hitSlot, actors[clones], 0, 0);
                        }
                    }
                    game.sprites[76 + clones].blinking = false;
                }
            }
            if (actors[clones].action_index == 7 && actors[clones].finished) {
                game.alertLevels[clones] = 0;
                setState(0, actors[clones], 0, 5);
                selectAction(actors[clones]);
            }
            // The dead flag lasts until history[1] reaches history[11]; history[1] is not reset in
            // this method.
            if (actors[clones].dead) {
                actors[clones].history[1]++;
                if (actors[clones].history[1] >= actors[clones].history[11]) {
                    actors[clones].dead = false;
                }
            }
            // Leaving state 25 with combo 4 or 8 lifts the actor 24 up before it returns to state
            // 0.
            if ((actors[clones].combo == 4 || actors[clones].combo == 8) && actors[clones].pivotX == 25) {
                actors[clones].y -= 24;
                actors[clones].lastY -= 24;
                setState(0, actors[clones], 0, 5);
                selectAction(actors[clones]);
            }
            if (actors[clones].pivotX != 1 && actors[clones].pivotX != 2 && actors[clones].pivotX != 10
                    && game.alertLevels[clones] > 0) {
                game.alertLevels[clones] = 0;
            }
        }
        if (actors[clones].width == 0) {
            actors[clones].moveWithinBounds();
        } else {
            actors[clones].update();
        }
        // The screen position is lastX and lastY relative to camera targets[0].
        actors[clones].setPosition(actors[clones].lastX - game.targets[0].x,
                actors[clones].lastY - game.targets[0].y);
    }
}
