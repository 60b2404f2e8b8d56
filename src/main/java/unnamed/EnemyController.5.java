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
    public final void updateEntity(Actor[] actors, int clones) {
        // Per-slot timer counts up one per frame and stops at 50, so it saturates rather than
        // growing without bound; it is reset to 0 when this actor's worldZ reaches zero.
        if (game.timers[clones] < 50) {
            game.timers[clones]++;
        }
        if (clones == 0) {
            // slot 0 mirrors the position of slot 1
            actors[0].worldX = actors[1].worldX;
            actors[0].worldY = actors[1].worldY;
            actors[0].lastX = actors[1].lastX;
            actors[0].lastY = actors[1].lastY;
        } else {
            // counters[0] acts as a wait: the state machine below only runs once it exceeds
            // counters[10]; until then it is just incremented each frame.
            if (actors[clones].counters[0] > actors[clones].counters[10]) {
                // pivotX holds the current state number; each case picks the next state through
                // setState and then falls through to selectAction below.
                switch (actors[clones].pivotX) {
                case 0:
                    if (clones == 1) {
                        // the actor in slot 1 calls in slots 2..4 as its health drops
                        if (comboCount[0] == 0 && actors[1].worldZ * 5 / actors[1].cameraX < 4) {
                            comboCount[1] = 1;
                            setState(0, actors[clones], 37, 3);
                            break;
                        }
                        // The comboCount[0] steps 2, 3 and 4 each need a lower fifth (below 3, 2
                        // and 1), so slots 2, 3 and 4 are brought in one at a time, at most once
                        // each, since comboCount[0] is advanced before the slot is reset.
                        if (comboCount[0] == 2 && actors[1].worldZ * 5 / actors[1].cameraX < 3) {
                            comboCount[0]++;
                            actors[2].removed = false;
                            actors[2].hurt = false;
                            actors[2].guarding = false;
                            actors[2].mode = 0;
                            // The newly revived slot gets cameraX 20000 but worldZ copied from the
                            // caller's cameraX, so its starting worldZ follows slot 1's cameraX
                            // rather than its own.
                            actors[2].cameraX = 20000;
                            actors[2].worldZ = actors[clones].cameraX;
                            actors[2].worldX = actors[1].worldX;
                            actors[2].worldY = actors[1].worldY;
                            actors[2].lastX = actors[1].lastX;
                            actors[2].lastY = actors[1].lastY;
                            // Starting state depends on which side of x 150 the copied position
                            // lies: 32 on the right, 35 on the left.
                            setState(0, actors[2], actors[2].worldX > 150 ? 32 : 35, 3);
                        } else if (comboCount[0] == 3 && actors[1].worldZ * 5 / actors[1].cameraX < 2) {
                            comboCount[0]++;
                            actors[3].removed = false;
                            actors[3].hurt = false;
                            actors[3].guarding = false;
                            actors[3].mode = 0;
                            actors[3].cameraX = 20000;
                            actors[3].worldZ = actors[clones].cameraX;
                            actors[3].worldX = actors[1].worldX;
                            actors[3].worldY = actors[1].worldY;
                            actors[3].lastX = actors[1].lastX;
                            actors[3].lastY = actors[1].lastY;
                            setState(0, actors[3], actors[3].worldX > 150 ? 32 : 35, 3);
                        } else if (comboCount[0] == 4 && actors[1].worldZ * 5 / actors[1].cameraX < 1) {
                            comboCount[0]++;
                            actors[4].removed = false;
                            actors[4].hurt = false;
                            actors[4].guarding = false;
                            actors[4].mode = 0;
                            actors[4].cameraX = 20000;
                            actors[4].worldZ = actors[clones].cameraX;
                            actors[4].worldX = actors[1].worldX;
                            actors[4].worldY = actors[1].worldY;
                            actors[4].lastX = actors[1].lastX;
                            actors[4].lastY = actors[1].lastY;
                            setState(0, actors[4], actors[4].worldX > 150 ? 32 : 35, 3);
                        }
                    }
                    // A zero roll of getValue(2, clones) while inside the x range 5..200 forces
                    // state 1; a second zero roll on key clones + 100 also marks the approach as
                    // stunned, and state 1 later starts the sprite at 76 + clones.
                    if (GameUtils.getValue(2, clones) == 0 && actors[clones].worldX > 5
                            && actors[clones].worldX < 200) {
                        if (GameUtils.getValue(2, clones + 100) == 0) {
                            actors[clones].stunnedApproach = true;
                            if (GameUtils.getValue(2, clones) == 0) {
                                actors[clones].stunnedDirection = true;
                            }
                            setState(0, actors[clones], 1, 10);
                            break;
                        }
                        setState(0, actors[clones], 1, 10);
                        break;
                    }
                    // While recovering the roll has two outcomes (0 or 1) instead of four, so case
                    // 2, the sidestep, can only be reached when not recovering.
                    switch (actors[clones].recovering ? GameUtils.getValue(2, clones) : GameUtils.getValue(4, clones)) {
                    case 0:
                    case 3:
                        setState(0, actors[clones], 4, 5);
                        actors[clones].speedX = 6;
                        actors[clones].speedY = 4;
                        break;
                    case 1:
                        setState(0, actors[clones], 5, 5);
                        actors[clones].speedX = 6;
                        actors[clones].speedY = 6;
                        break;
                    case 2:
                        // Sidesteps: states 32..34 later shift x left by 73, 93 or 113 and need
                        // the actor far enough right; states 35..37 shift right by 71, 93 or 118.
                        // Positions between the listed thresholds set no new state, only zero the
                        // speed.
                        if (GameUtils.getValue(2, clones) == 0 && actors[clones].worldX >= 75) {
                            actors[clones].speedX = 0;
                            actors[clones].speedY = 0;
                            if (actors[clones].worldX >= 125) {
                                if (GameUtils.getValue(3, clones) == 0) {
                                    setState(0, actors[clones], 33, 3);
                                } else {
                                    setState(0, actors[clones], 34, 3);
                                }
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].worldX >= 95) {
                                setState(0, actors[clones], 33, 3);
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].worldX >= 75) {
                                setState(0, actors[clones], 32, 3);
                                setTimers(1, actors[clones], 30);
                            }
                            break;
                        }
                        actors[clones].speedX = 0;
                        actors[clones].speedY = 0;
                        if (actors[clones].worldX <= 73) {
                            if (GameUtils.getValue(3, clones) == 0) {
                                setState(0, actors[clones], 36, 3);
                            } else {
                                setState(0, actors[clones], 37, 3);
                            }
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].worldX <= 95) {
                            setState(0, actors[clones], 36, 3);
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].worldX <= 117) {
                            setState(0, actors[clones], 35, 3);
                            setTimers(1, actors[clones], 30);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case 1:
                    game.idleTicks[clones] = 0;
                    // stunnedApproach is cleared once consumed here, so the sprite at 76 + clones
                    // is started only once per approach.
                    if (actors[clones].stunnedApproach) {
                        if (actors[clones].stunnedDirection) {
                            game.sprites[76 + clones].setAction(3, 2);
                        } else {
                            game.sprites[76 + clones].setAction(4, 2);
                        }
                        setState(0, actors[clones], 10, 10);
                        game.sprites[76 + clones].setPosition(actors[clones].worldX, actors[clones].worldY);
                        game.sprites[76 + clones].blinking = true;
                        actors[clones].stunnedApproach = false;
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
                    // Same as case 0, except a stunned approach also needs combo other than 0 and
                    // 5, and the hold times are 10 instead of 5.
                    if (GameUtils.getValue(2, clones) == 0 && actors[clones].worldX > 5
                            && actors[clones].worldX < 200) {
                        if (actors[clones].combo != 0 && actors[clones].combo != 5
                                && GameUtils.getValue(2, clones + 100) == 0) {
                            actors[clones].stunnedApproach = true;
                            if (GameUtils.getValue(2, clones) == 0) {
                                actors[clones].stunnedDirection = true;
                            }
                            setState(0, actors[clones], 1, 10);
                            break;
                        }
                        setState(0, actors[clones], 1, 10);
                        break;
                    }
                    switch (actors[clones].recovering ? GameUtils.getValue(2, clones) : GameUtils.getValue(4, clones)) {
                    case 0:
                    case 3:
                        setState(0, actors[clones], 4, 10);
                        actors[clones].speedX = 6;
                        actors[clones].speedY = 4;
                        break;
                    case 1:
                        setState(0, actors[clones], 5, 10);
                        actors[clones].speedX = 6;
                        actors[clones].speedY = 6;
                        break;
                    case 2:
                        if (GameUtils.getValue(2, clones) == 0 && actors[clones].worldX >= 75) {
                            actors[clones].speedX = 0;
                            actors[clones].speedY = 0;
                            if (actors[clones].worldX >= 125) {
                                if (GameUtils.getValue(3, clones) == 0) {
                                    setState(0, actors[clones], 33, 3);
                                } else {
                                    setState(0, actors[clones], 34, 3);
                                }
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].worldX >= 95) {
                                setState(0, actors[clones], 33, 3);
                                setTimers(1, actors[clones], 30);
                                break;
                            }
                            if (actors[clones].worldX >= 75) {
                                setState(0, actors[clones], 32, 3);
                                setTimers(1, actors[clones], 30);
                            }
                            break;
                        }
                        actors[clones].speedX = 0;
                        actors[clones].speedY = 0;
                        if (actors[clones].worldX <= 73) {
                            if (GameUtils.getValue(3, clones) == 0) {
                                setState(0, actors[clones], 36, 3);
                            } else {
                                setState(0, actors[clones], 37, 3);
                            }
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].worldX <= 95) {
                            setState(0, actors[clones], 36, 3);
                            setTimers(1, actors[clones], 30);
                            break;
                        }
                        if (actors[clones].worldX <= 117) {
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
                    if (actors[clones].boundsLeft == 1 && comboCount[0] == 1 && game.kills + game.timers[17] < 20) {
                        game.timers[17]++;
                        actors[clones].removed = false;
                        actors[clones].hurt = false;
                        actors[clones].guarding = false;
                        actors[clones].mode = 0;
                        actors[clones].cameraX = 600;
                        actors[clones].worldZ = actors[clones].cameraX;
                        // lastY2 and hitCount hold the start x and y here; a start outside 0..200
                        // picks entry state 23 (left) or 22 (right).
                        actors[clones].worldX = actors[clones].lastY2;
                        actors[clones].worldY = actors[clones].hitCount;
                        actors[clones].lastX = actors[clones].lastY2;
                        actors[clones].lastY = actors[clones].hitCount;
                        if (actors[clones].worldX < 0) {
                            setState(0, actors[clones], 23, 5);
                        } else if (actors[clones].worldX >= 200) {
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
                    if (actors[clones].worldX >= 200 - GameUtils.getValue(20, clones)) {
                        setState(0, actors[clones], 22, 10);
                        actors[clones].speedX = 6;
                        actors[clones].speedY = 4;
                        break;
                    }
                    setState(0, actors[clones], 0, 2);
                    break;
                case 23:
                    if (actors[clones].worldX <= 10 + GameUtils.getValue(20, clones)) {
                        actors[clones].speedX = 6;
                        actors[clones].speedY = 6;
                        setState(0, actors[clones], 23, 10);
                        break;
                    }
                    setState(0, actors[clones], 0, 2);
                    break;
                case 32:
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    game.idleTicks[clones] = 0;
                    // Both worldX and lastX shift by the same amount so the position used for
                    // drawing matches the moved position.
                    actors[clones].worldX -= 73;
                    actors[clones].lastX -= 73;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 33:
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    game.idleTicks[clones] = 0;
                    actors[clones].worldX -= 93;
                    actors[clones].lastX -= 93;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 34:
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    game.idleTicks[clones] = 0;
                    actors[clones].worldX -= 113;
                    actors[clones].lastX -= 113;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 35:
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    game.idleTicks[clones] = 0;
                    actors[clones].worldX += 71;
                    actors[clones].lastX += 71;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 36:
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    game.idleTicks[clones] = 0;
                    actors[clones].worldX += 93;
                    actors[clones].lastX += 93;
                    setState(0, actors[clones], 0, 5);
                    break;
                case 37:
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    game.idleTicks[clones] = 0;
                    actors[clones].worldX += 118;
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
                    if (game.kills == 20 && comboCount[0] == 1 && !game.paused) {
                        comboCount[0]++;
                        setState(0, actors[clones], 22, 1);
                    }
                    break;
                default:
                    break;
                }
                selectAction(actors[clones]);
            } else {
                actors[clones].counters[0]++;
            }
            // Once slot 1's worldZ is used up, slots 2..4 are set to zero too, so they take the
            // worldZ <= 0 path on their own turn.
            if (actors[1].worldZ <= 0) {
                actors[2].worldZ = 0;
                actors[3].worldZ = 0;
                actors[4].worldZ = 0;
            }
            // The pivotX != 9 check makes this path run once per actor: kill counters rise and the
            // sprite at 90 + clones is started only on entry to state 9.
            if (actors[clones].worldZ <= 0 && actors[clones].pivotX != 9) {
                setState(0, actors[clones], 9, 20);
                if (!game.bonusMode) {
                    if (game.player.type != 3) {
                        game.sprites[90 + clones].setAction(GameUtils.getValue(3, clones) + 2, 2);
                    } else {
                        game.sprites[90 + clones].setAction(0, 2);
                    }
                    if (game.player.type == 3) {
                        game.sprites[90 + clones].setSpawnPosition(
                                actors[clones].worldX - 10 + GameUtils.getValue(20, clones),
                                actors[clones].worldY + GameUtils.getValue(40, clones));
                    } else {
                        game.sprites[90 + clones].setSpawnPosition(actors[clones].worldX - 10, actors[clones].worldY);
                    }
                    game.sprites[90 + clones].tick = 0;
                    game.sprites[90 + clones].blinking = true;
                }
                game.timers[clones] = 0;
                game.timers[17]--;
                actors[clones].worldZ = 0;
                game.kills++;
                game.hits++;
                if (actors[clones].givesBonus) {
                    game.bonusCount++;
                }
                selectAction(actors[clones]);
                if (actors[clones].stunnedApproach) {
                    actors[clones].stunnedApproach = false;
                }
            } else if (actors[clones].pivotX == 9 && actors[clones].finished && !actors[clones].removed) {
                actors[clones].removed = true;
                if (clones == 1) {
                    game.stageFlag = 1;
                }
            } else if (game.bonusMode && actors[clones].depth == 1 && clones == 0 && game.phase == 6
                    && actors[clones].worldX >= -actors[clones].offsetX2 && actors[clones].worldX <= 240) {
                // worldZ loses 300 per frame on this path and is held at a minimum of 0.
                actors[clones].worldZ -= 300;
                if (actors[clones].worldZ < 0) {
                    actors[clones].worldZ = 0;
                }
                if (actors[clones].stunnedApproach) {
                    actors[clones].stunnedApproach = false;
                }
            }

            // dodge away when the player's hit point touches this actor
            if (actors[clones].pivotX != 32 && actors[clones].worldX >= 0 && actors[clones].combo != 4
                    && actors[clones].combo != 8 && actors[clones].combo != 3 && actors[clones].combo != 9
                    && actors[clones].combo != 5 && !actors[clones].stunnedApproach && actors[clones].pivotX != 2
                    && actors[clones].pivotX != 1 && actors[clones].pivotX != 10 && actors[clones].pivotX != 9
                    && actors[clones].pivotX != 11 && !actors[clones].recovering
                    && GameUtils.overlaps(game.player.worldX - 2 + game.player.reachX,
                            game.player.worldY - 2 + game.player.reachY, 4, 4,
                            actors[clones].worldX + actors[clones].offsetX + (actors[clones].offsetX2 >> 1) - 10,
                            actors[clones].worldY + actors[clones].offsetY + (actors[clones].offsetY2 >> 1) - 10,
                            actors[clones].offsetX2 + 20, actors[clones].offsetY2 + 20)) {
                if (GameUtils.getValue(2, clones) == 0 && actors[clones].worldX >= 75) {
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    if (actors[clones].worldX >= 125) {
                        if (GameUtils.getValue(3, clones) == 0) {
                            setState(0, actors[clones], 33, 3);
                        } else {
                            setState(0, actors[clones], 34, 3);
                        }
                    } else if (actors[clones].worldX >= 95) {
                        setState(0, actors[clones], 33, 3);
                    } else if (actors[clones].worldX >= 75) {
                        setState(0, actors[clones], 32, 3);
                    }
                } else {
                    actors[clones].speedX = 0;
                    actors[clones].speedY = 0;
                    if (actors[clones].worldX <= 73) {
                        if (GameUtils.getValue(3, clones) == 0) {
                            setState(0, actors[clones], 36, 3);
                        } else {
                            setState(0, actors[clones], 37, 3);
                        }
                    } else if (actors[clones].worldX <= 95) {
                        setState(0, actors[clones], 36, 3);
                    } else if (actors[clones].worldX <= 117) {
                        setState(0, actors[clones], 35, 3);
                    }
                }
                // The first test is checked before the cameraX / 3 one, so any worldZ below one
                // third already matches the 2/3 test and gets 10; the 5-frame branch cannot be
                // reached.
                if (actors[clones].worldZ < actors[clones].cameraX * 2 / 3) {
                    setTimers(1, actors[clones], 10);
                } else if (actors[clones].worldZ < actors[clones].cameraX / 3) {
                    setTimers(1, actors[clones], 5);
                } else {
                    setTimers(1, actors[clones], 20);
                }
                selectAction(actors[clones]);
                if (actors[clones].stunnedApproach) {
                    actors[clones].stunnedApproach = false;
                }
            } else if ((actors[clones].pivotX < 25 || actors[clones].pivotX > 29)
                    && actors[clones].actionIndex != 9 && actors[clones].actionIndex != 10 && actors[clones].mode == 1
                    && actors[clones].worldZ > 0) {
                if (game.player.type != 3) {
                    game.sprites[90 + clones].setAction(GameUtils.getValue(3, clones) + 2, 2);
                } else {
                    game.sprites[90 + clones].setAction(0, 2);
                }
                if (game.player.type == 3) {
                    game.sprites[90 + clones].setSpawnPosition(
                            actors[clones].worldX - 10 + GameUtils.getValue(20, clones),
                            actors[clones].worldY + GameUtils.getValue(40, clones));
                } else {
                    game.sprites[90 + clones].setSpawnPosition(actors[clones].worldX - 10, actors[clones].worldY);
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
                    if (actors[clones].worldX >= 0
                            && actors[clones].worldX <= 240 - actors[clones].offsetX2) {
                        game.cameraLocked = true;
                        if (game.sprites[76 + clones].actionIndex == 3) {
                            game.resetFlags[1] = 1;
                            game.levelTimers[0] = 1;
                            if (game.levelTimers[1] < 30) {
                                game.levelTimers[1] = 30;
                            }
                            game.sprites[87].setAction(1, 0);
                            if (game.player.type == 5) {
                                game.player.display.setValue(13, 0);
                                game.needsRedraw = true;
                                game.sprites[73].setAction(0, 0);
                            }
                            game.needsRedraw = true;
                            game.player.mirrored = true;
                            game.sprites[73].setAction(0, 0);
                        } else {
                            setState(game.effectType, actors[clones], 0, 0);
                        }
                    }
                    game.sprites[76 + clones].blinking = false;
                }
            }
            if (actors[clones].actionIndex == 7 && actors[clones].finished) {
                game.idleTicks[clones] = 0;
                setState(0, actors[clones], 0, 5);
                selectAction(actors[clones]);
            }
            // Recovery lasts until counters[1] reaches counters[11]; counters[1] is not reset in
            // this method.
            if (actors[clones].recovering) {
                actors[clones].counters[1]++;
                if (actors[clones].counters[1] >= actors[clones].counters[11]) {
                    actors[clones].recovering = false;
                }
            }
            // Leaving state 25 with combo 4 or 8 lifts the actor 24 up before it returns to state
            // 0.
            if ((actors[clones].combo == 4 || actors[clones].combo == 8) && actors[clones].pivotX == 25) {
                actors[clones].worldY -= 24;
                actors[clones].lastY -= 24;
                setState(0, actors[clones], 0, 5);
                selectAction(actors[clones]);
            }
            if (actors[clones].pivotX != 1 && actors[clones].pivotX != 2 && actors[clones].pivotX != 10
                    && game.idleTicks[clones] > 0) {
                game.idleTicks[clones] = 0;
            }
        }
        if (actors[clones].mode == 0) {
            actors[clones].updateStatic();
        } else {
            actors[clones].update();
        }
        // The screen position is lastX and lastY relative to anchor 0.
        actors[clones].setPosition(actors[clones].lastX - game.anchors[0].worldX,
                actors[clones].lastY - game.anchors[0].worldY);
    }
}
