package unnamed;

public final class EnemyController {

    public GameState game;

    public boolean hoppedLeft = false;
    public int hopStep = 53;
    public int walkerWaypoint = 0;
    public int walkerAttacked = 0;
    public int exitRoll = 0;
    public int[] counters = {0, 0, 0, 0};
    public int helperStepX;
    public int spriteId;
    public int helperStepY;
    public int partOffsetX;
    public int partOffsetY;
    public int landingOffset = 0;
    public int chargeStopLeft = -200;
    public int chargeStopRight = 260;

    public EnemyController(GameState game) {
        this.game = game;
    }

    /**
     * The high byte is stored ten slots after the low byte, so slot must stay below
     * actionBytes.length minus 10.
     */
    public final void setFrameBytes(int slot, int low, int high) {
        game.actionBytes[slot] = (byte) low;
        game.actionBytes[slot + 10] = (byte) high;
    }

    /**
     * When the requested sound is already the current music, the music player is restarted instead
     * of starting a second copy on the effect player.
     */
    public final void playEffect(int soundId, int loops) {
        if (GameUtils.currentMusic != soundId) {
            game.effectPlayer.play(soundId, loops, game.volume);
        } else {
            GameUtils.playMusic(GameUtils.player, loops, game.volume);
        }
    }

    public final void updateAnimation(int action) {
        int slot = 0;
        int posX = 0;
        int posY = 0;
        switch (action) {
            case 0:
                slot = 2;
                posX = game.leftX;
                posY = game.leftY;
                // The index runs opposite to the sprite action here: index 0 shows action 5 and
                // index 5 shows action 0.
                switch (game.animIndices[3]) {
                    case 0:
                        game.sprites[74].setAction(5, 2);
                        break;
                    case 1:
                        game.sprites[74].setAction(4, 2);
                        break;
                    case 2:
                        game.sprites[74].setAction(3, 2);
                        break;
                    case 3:
                        game.sprites[74].setAction(2, 2);
                        break;
                    case 4:
                        game.sprites[74].setAction(1, 2);
                        break;
                    case 5:
                        game.sprites[74].setAction(0, 2);
                        break;
                }
                break;
            case 1:
                slot = 4;
                posX = game.rightX;
                posY = game.rightY;
                // This lane has seven steps, so indices 0 and 1 both map to action 5 before the
                // reverse mapping continues.
                switch (game.animIndices[5]) {
                    case 0:
                        game.sprites[74].setAction(5, 2);
                        break;
                    case 1:
                        game.sprites[74].setAction(5, 2);
                        break;
                    case 2:
                        game.sprites[74].setAction(4, 2);
                        break;
                    case 3:
                        game.sprites[74].setAction(3, 2);
                        break;
                    case 4:
                        game.sprites[74].setAction(2, 2);
                        break;
                    case 5:
                        game.sprites[74].setAction(1, 2);
                        break;
                    case 6:
                        game.sprites[74].setAction(0, 2);
                        break;
                }
                break;
            case 3:
                slot = 0;
                posX = game.centerX;
                posY = game.centerY;
                // Actions 3 and 6 share this four-step mapping from the center index.
                switch (game.animIndices[1]) {
                    case 0:
                        game.sprites[74].setAction(3, 2);
                        break;
                    case 1:
                        game.sprites[74].setAction(2, 2);
                        break;
                    case 2:
                        game.sprites[74].setAction(1, 2);
                        break;
                    case 3:
                        game.sprites[74].setAction(0, 2);
                        break;
                }
                break;
            case 6:
                slot = 0;
                posX = game.centerX;
                posY = game.centerY;
                switch (game.animIndices[1]) {
                    case 0:
                        game.sprites[74].setAction(3, 2);
                        break;
                    case 1:
                        game.sprites[74].setAction(2, 2);
                        break;
                    case 2:
                        game.sprites[74].setAction(1, 2);
                        break;
                    case 3:
                        game.sprites[74].setAction(0, 2);
                        break;
                }
                break;
        }
        // The slot picked above selects which pair of animIndices feeds the player frame; actions
        // other than 0, 1, 3 and 6 keep slot 0 and position 0,0.
        game.player.setFrame(action, posX, posY, game.animIndices[slot], game.animIndices[slot + 1]);
    }

    /**
     * Per-frame entry for the early-phase actors; the timer saturates at 50 so it can be compared
     * against thresholds such as 30 without overflowing.
     */
    public final void stepGroundEnemy(Sprite3D[] actors, int index) {
        updateGroundEnemy(actors, index);
        if (game.timers[index] < 50) {
            game.timers[index]++;
        }
    }

    public final void stepLateEnemy(Sprite3D[] actors, int index) {
        updateLateEnemy(actors, index);
        if (game.timers[index] < 50) {
            game.timers[index]++;
        }
    }

    /**
     * Runs the state machine for one actor, keyed on state, then resolves shots, hits,
     * knockdowns, bounds and finally positions the sprite relative to camera 0.
     */
    private void updateGroundEnemy(Sprite3D[] actors, int index) {
        // While in state 1 the alertLevels entry counts down 3, 2, 1 as stateTimers[0] nears
        // stateTimers[10], in steps of 10 frames; past 30 frames away it keeps its old value.
        if (actors[index].state == 1) {
            if (actors[index].stateTimers[0] + 10 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 1;
            } else if (actors[index].stateTimers[0] + 20 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 2;
            } else if (actors[index].stateTimers[0] + 30 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 3;
            }
        }

        // Movement speed by combo: 0 gives 3, 1 gives 5, 2 gives 7, any other combo keeps 3.
        int speed = 3;
        if (actors[index].combo == 0) {
            speed = 3;
        } else if (actors[index].combo == 1) {
            speed = 5;
        } else if (actors[index].combo == 2) {
            speed = 7;
        }

        // A level map entry of 25 makes the shooting roll succeed one time in 3 instead of one in
        // 8.
        int threshold = 8;
        if (game.levelMap[1][index][0] == 25) {
            threshold = 3;
        }

        // The lower the difficulty, the larger this range, so a pending shot is rolled less often;
        // with difficulty 5 or more it is zero or negative.
        int shotOdds = 5 - game.difficulty;

        boolean slotFree = false;
        // An actor is slotFree when it is tied to a slot whose state is still 0; slotIndex -1 means
        // no slot.
        if ((actors[index].slotIndex != -1) && game.slotStates[actors[index].slotIndex] == 0) {
            slotFree = true;
        }

        // stateTimers[0] counts frames up to stateTimers[10]; the state machine only advances once the
        // wait is over, then the count is reset by setState.
        if (actors[index].stateTimers[0] > actors[index].stateTimers[PERIOD_OFFSET]) {

            switch (actors[index].state) {

                case 0:
                    // Combos 4 and 8 stay in place while slotFree, as do 3 and 9, and go straight
                    // to the wind-up state 1.
                    boolean staysInPlace = (actors[index].combo == 4 || actors[index].combo == 8) && slotFree;
                    if (!staysInPlace && actors[index].combo != 9 && actors[index].combo != 3) {

                        if ((actors[index].combo == 4 || actors[index].combo == 8) && !slotFree) {
                            if (GameUtils.randomNonNegative(threshold, index) == 0) {
                                if (GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                                    actors[index].attackArmed = true;
                                }
                                setState(0, actors[index], 1, 30);
                            }

                            // An unblocked combo 4 or 8 that has drifted right of 320 is sent back
                            // with state 22, overriding the attack chosen above.
                            if (actors[index].x > 320) {
                                setState(0, actors[index], 22, 10);
                            }
                        } else if (GameUtils.randomNonNegative(threshold, index) == 0 && actors[index].x >= 0 && actors[index].x <= 200) {
                            if (actors[index].combo != 0 && actors[index].combo != 5 && GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                                actors[index].attackArmed = true;
                                setState(0, actors[index], 1, 30);
                            } else {
                                setState(0, actors[index], 1, 30);
                            }
                        } else {
                            // Dead actors only choose between walking left and right; live ones
                            // may also roll case 2 for a dodge or turn.
                            switch (actors[index].knockedDown ? GameUtils.randomNonNegative(2, index) : GameUtils.randomNonNegative(3, index)) {
                                case 0:
                                    setState(0, actors[index], 4, 10);
                                    actors[index].speedX = speed;
                                    actors[index].direction = 4;
                                    break;
                                case 1:
                                    setState(0, actors[index], 5, 10);
                                    actors[index].speedX = speed;
                                    actors[index].direction = 6;
                                    break;
                                case 2:
                                    if (actors[index].combo != 0 && actors[index].combo != 5) {
                                        setState(0, actors[index], 8, 3);
                                        setTimers(1, actors[index], 30);
                                        if (GameUtils.randomNonNegative(2, index) == 0) {
                                            actors[index].direction = 4;
                                        } else {
                                            actors[index].direction = 6;
                                        }
                                    } else {
                                        if (GameUtils.randomNonNegative(2, index) == 1) {
                                            setState(0, actors[index], 4, 10);
                                            actors[index].speedX = speed;
                                            actors[index].direction = 4;
                                        } else {
                                            setState(0, actors[index], 5, 10);
                                            actors[index].speedX = speed;
                                            actors[index].direction = 6;
                                        }
                                    }
                                    break;
                            }
                        }
                    } else {
                        if (GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                            actors[index].attackArmed = true;
                            setState(0, actors[index], 1, 30);
                        } else {
                            setState(0, actors[index], 1, 30);
                        }
                    }
                    break;

                case 1:
                    // A pending shot turns into state 10 and starts the muzzle sprite at 76 plus
                    // index, facing by which side of x 100 the actor stands.
                    if (actors[index].attackArmed) {
                        setState(0, actors[index], 10, 30);
                        game.sprites[76 + index].setAction(actors[index].x > 100 ? 0 : 1, 2);
                        game.sprites[76 + index].setPosition(actors[index].x, actors[index].y);
                        game.sprites[76 + index].shown = true;
                        actors[index].attackArmed = false;
                    } else {
                        setState(0, actors[index], 2, 5);
                    }
                    break;

                case 2:
                case 10:
                    game.alertLevels[index] = 0;
                    if ((actors[index].combo == 4 || actors[index].combo == 8) && slotFree) {
                        setState(0, actors[index], 30, 30);
                    } else {
                        setState(0, actors[index], 0, 20);
                    }
                    break;

                case 4:
                case 5:
                    if (GameUtils.randomNonNegative(threshold, index) == 0 && actors[index].x >= 0 && actors[index].x <= 200) {
                        if (actors[index].combo != 0 && actors[index].combo != 5 && GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                            actors[index].attackArmed = true;
                            setState(0, actors[index], 1, 30);
                        } else {
                            setState(0, actors[index], 1, 30);
                        }
                    } else {
                        switch (actors[index].knockedDown ? GameUtils.randomNonNegative(2, index) : GameUtils.randomNonNegative(3, index)) {
                            case 0:
                                setState(0, actors[index], 4, 10);
                                actors[index].speedX = speed;
                                actors[index].direction = 4;
                                break;
                            case 1:
                                setState(0, actors[index], 5, 10);
                                actors[index].speedX = speed;
                                actors[index].direction = 6;
                                break;
                            case 2:
                                if (actors[index].combo != 0 && actors[index].combo != 5) {
                                    setState(0, actors[index], 8, 3);
                                    setTimers(1, actors[index], 30);
                                    if (GameUtils.randomNonNegative(2, index) == 0) {
                                        actors[index].direction = 4;
                                    } else {
                                        actors[index].direction = 6;
                                    }
                                } else {
                                    if (GameUtils.randomNonNegative(2, index) == 1) {
                                        setState(0, actors[index], 4, 10);
                                        actors[index].speedX = speed;
                                        actors[index].direction = 4;
                                    } else {
                                        setState(0, actors[index], 5, 10);
                                        actors[index].speedX = speed;
                                        actors[index].direction = 6;
                                    }
                                }
                                break;
                        }
                    }
                    break;

                case 11:
                    setState(0, actors[index], 0, 20);
                    break;

                case 8:
                    game.alertLevels[index] = 0;
                    // fall through
                case 45:
                    setState(0, actors[index], 0, 20);
                    break;

                case 9:
                    // Respawn needs room under maxSpawns, fewer than 5 actors entering at once,
                    // 30 frames since this actor fell and 20 since the last spawn.
                    if (game.spawned + game.timers[17] < game.maxSpawns && game.timers[17] < 5 && (!((actors[index].combo == 4 || actors[index].combo == 8) && !slotFree))
                            && game.timers[index] >= 30 && game.timers[15] >= 20) {

                        // Actors with spawnWave 1 or 2 wait until timers[16] reaches 50 or 100
                        // before they may return.
                        boolean mayRespawn = actors[index].spawnWave == 0 || actors[index].combo == 3 || actors[index].combo == 9
                                || actors[index].spawnWave == 1 && game.timers[16] >= 50
                                || actors[index].spawnWave == 2 && game.timers[16] >= 100;

                        if (mayRespawn) {
                            // Unless the roll hits 0 in 10, a second check applies: the global
                            // timer must be under 150, and combos 3 and 9 need their slot still
                            // closed and phase[2] to agree with spawnWave.
                            if (GameUtils.randomNonNegative(10, index) != 0) {
                                mayRespawn = game.timers[16] < 150 && (actors[index].combo != 3 && actors[index].combo != 9
                                        || game.slotStates[actors[index].slotIndex] == 0 && (game.phase[2] == 0 && actors[index].spawnWave == 0
                                        || game.phase[2] == 1 && actors[index].spawnWave != 0));
                            }
                        }

                        if (mayRespawn) {
                            // timers[17] counts actors currently entering; it is decremented again
                            // when the actor is knocked down.
                            game.timers[17]++;
                            game.timers[15] = 0;
                            actors[index].deathHandled = false;
                            actors[index].loaded = false;
                            actors[index].wasHit = false;
                            actors[index].flinchPending = 0;
                            // Health is restored from maxHealth and flinchPending 0 puts the actor back to
                            // idle updates until it is active.
                            actors[index].health = actors[index].maxHealth;

                            if (actors[index].spawnWave == 0 && actors[index].combo != 3 && actors[index].combo != 4 && actors[index].combo != 8 && actors[index].combo != 9) {
                                // Ordinary actors re-enter 200 units off screen on the side away
                                // from spawnX, crossing 120 as the midpoint: 150 enters at 350, 80
                                // at -120.
                                if (actors[index].spawnX >= 120) {
                                    actors[index].x = actors[index].spawnX + 200;
                                    actors[index].worldX = actors[index].spawnX + 200;
                                } else {
                                    actors[index].x = actors[index].spawnX - 200;
                                    actors[index].worldX = actors[index].spawnX - 200;
                                }
                                actors[index].y = actors[index].spawnY;
                                actors[index].worldY = actors[index].spawnY;
                            } else {
                                actors[index].x = actors[index].spawnX;
                                actors[index].y = actors[index].spawnY;
                                actors[index].worldX = actors[index].spawnX;
                                actors[index].worldY = actors[index].spawnY;
                            }

                            if (actors[index].combo == 9) {
                                game.phase[1]++;
                                // When every member of the group has entered, the shared slot is
                                // marked 1 so the group can proceed.
                                if (game.phase[1] == game.phase[0]) {
                                    game.slotStates[actors[index].slotIndex] = 1;
                                }
                                setState(0, actors[index], 30, -1);
                            } else if (actors[index].combo == 3) {
                                game.phase[1]++;
                                if (game.phase[1] == game.phase[0]) {
                                    game.slotStates[actors[index].slotIndex] = 1;
                                }
                                setState(0, actors[index], 30, -1);
                            } else if (actors[index].x < 0) {
                                setState(0, actors[index], 23, 5);
                            } else if (actors[index].x >= 200) {
                                setState(0, actors[index], 22, 5);
                            } else if ((actors[index].combo == 4 || actors[index].combo == 8) && slotFree) {
                                // A slotFree combo 4 or 8 drops 24 units and waits in state 25 for
                                // 50 frames.
                                actors[index].y += 24;
                                actors[index].worldY += 24;
                                setState(0, actors[index], 25, 50);
                            } else {
                                setState(0, actors[index], 0, 5);
                            }
                        }
                    }
                    break;

                case 22:
                    // States 22 and 23 keep walking inward until the actor is within a random
                    // margin of up to 20 from the edge.
                    if (actors[index].x >= 200 - GameUtils.randomNonNegative(20, index)) {
                        setState(0, actors[index], 22, 10);
                        actors[index].speedX = speed;
                        actors[index].direction = 4;
                    } else {
                        setState(0, actors[index], 0, 5);
                    }
                    break;

                case 23:
                    if (actors[index].x <= 10 + GameUtils.randomNonNegative(20, index)) {
                        actors[index].speedX = speed;
                        actors[index].direction = 6;
                        setState(0, actors[index], 23, 10);
                    } else {
                        setState(0, actors[index], 0, 5);
                    }
                    break;

                case 25:
                    if (actors[index].combo == 3) {
                        if (game.slotStates[actors[index].slotIndex] == 2) {
                            actors[index].y -= 46;
                            actors[index].worldY -= 46;
                            setState(0, actors[index], 0, 10);
                        }
                    } else if (GameUtils.randomNonNegative(threshold, index) == 0) {
                        // From state 25 the actor rises 24 units and moves hopStep sideways;
                        // hoppedLeft records the direction so state 30 can move it back.
                        if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].x >= 60) {
                            actors[index].y -= 24;
                            actors[index].worldY -= 24;
                            hoppedLeft = true;
                            setState(0, actors[index], 26, 8);
                        } else if (actors[index].x <= 180) {
                            actors[index].y -= 24;
                            actors[index].worldY -= 24;
                            hoppedLeft = false;
                            setState(0, actors[index], 28, 8);
                        }
                    }
                    break;

                case 26:
                    // hopStep times 1 over 1 equals hopStep, so each side step is 53 units by
                    // default.
                    actors[index].x -= hopStep;
                    actors[index].worldX -= hopStep;
                    setState(0, actors[index], 0, 15);
                    break;

                case 27:
                    actors[index].y += 24;
                    actors[index].worldY += 24;
                    setState(0, actors[index], 25, 15);
                    break;

                case 28:
                    actors[index].x += hopStep;
                    actors[index].worldX += hopStep;
                    setState(0, actors[index], 0, 15);
                    break;

                case 29:
                    actors[index].y += 24;
                    actors[index].worldY += 24;
                    setState(0, actors[index], 25, 15);
                    break;

                case 30:
                    if (actors[index].combo == 9) {
                        if (game.slotStates[actors[index].slotIndex] == 2) {
                            // Grouped actors wait five extra frames in state 30 after their slot
                            // opens before returning to state 0.
                            if (actors[index].waitCount >= 5) {
                                actors[index].waitCount = 0;
                                setState(0, actors[index], 0, 5);
                            } else {
                                actors[index].waitCount++;
                            }
                        }
                    } else if (actors[index].combo == 3) {
                        if (game.slotStates[actors[index].slotIndex] == 2) {
                            if (actors[index].waitCount >= 5) {
                                actors[index].waitCount = 0;
                                setState(0, actors[index], 0, 5);
                            } else {
                                actors[index].waitCount++;
                            }
                        }
                    } else if ((actors[index].combo == 4 || actors[index].combo == 8) && slotFree) {
                        if (hoppedLeft) {
                            actors[index].x += hopStep;
                            actors[index].worldX += hopStep;
                            setState(0, actors[index], 27, 15);
                        } else {
                            actors[index].x -= hopStep;
                            actors[index].worldX -= hopStep;
                            setState(0, actors[index], 29, 15);
                        }
                    } else {
                        setState(0, actors[index], 0, 30);
                    }
                    break;
            }
            selectAction(actors[index]);
        } else {
            actors[index].stateTimers[0]++;
        }

        // When the muzzle sprite finishes, the shot counts only if the actor is still on screen
        // between 0 and 240 minus its hitWidth.
        if (game.sprites[76 + index].shown) {
            game.sprites[76 + index].update();
            if (game.sprites[76 + index].finished) {
                if (actors[index].x >= 0 && actors[index].x <= BOUND_WIDTH - actors[index].hitWidth) {
                    game.shakeRequested = true;
                    spawnBurst(game.burstPool, actors[index], 0, 0);
                }
                game.sprites[76 + index].shown = false;
            }
        }

        if (game.sprites[90 + index].shown) {
            game.sprites[90 + index].update();
            if (game.sprites[90 + index].finished) {
                game.sprites[90 + index].shown = false;
            }
        }

        // Actors off either edge still take damage even during a screen clear.
        boolean outOfBounds = actors[index].x < -actors[index].hitWidth || actors[index].x > BOUND_WIDTH;
        // The screen-clear exception for actor 0 at depth 1 in stage 6 lets it keep updating so it can
        // drain.
        boolean spared = !game.screenClear || actors[index].depth == 1 && index == 0 && game.stage == 6 || outOfBounds;

        if (actors[index].health > 0 && spared || actors[index].state == 9) {

            // Leaving the group decrements phase[1] once; deathHandled keeps this from repeating
            // on later frames, and the slot is marked 3 when the last leaves.
            if (actors[index].state == 9 && actors[index].finished && !actors[index].deathHandled) {
                if (actors[index].combo == 3 || actors[index].combo == 9) {
                    game.phase[1]--;
                    if (game.phase[1] == 0) {
                        game.slotStates[actors[index].slotIndex] = 3;
                    }
                }
                actors[index].deathHandled = true;
            } else if (game.screenClear && actors[index].depth == 1 && index == 0 && game.stage == 6 && !outOfBounds) {
                // This special actor loses 500 health per frame during a screen clear, clamped at 0.
                actors[index].health -= 500;
                if (actors[index].health < 0) {
                    actors[index].health = 0;
                }
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            }
        } else {

            // An actor that falls while lifted in state 25 is lowered back 24 units first so its
            // rest position matches.
            if (actors[index].state == 25) {
                actors[index].y -= 24;
                actors[index].worldY -= 24;
            }

            if (!game.screenClear) {
                if (game.player.mode != 3) {
                    game.sprites[90 + index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
                } else {
                    game.sprites[90 + index].setAction(0, 2);
                }

                if (game.player.mode == 3) {
                    game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index), actors[index].y + GameUtils.randomNonNegative(40, index));
                } else {
                    game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
                }

                game.sprites[90 + index].tick = 0;
                game.sprites[90 + index].shown = true;
            }

            setState(0, actors[index], 9, 20);
            game.timers[index] = 0;
            game.timers[17]--;
            actors[index].health = 0;

            // A roll of 0 in 10 drops a pickup from pickupPool; otherwise popupPool shows the kill
            // reward, with bonusKill choosing its points column.
            if (GameUtils.randomNonNegative(10, index) <= 0) {
                spawnPickup(game.pickupPool, actors[index]);
            } else {
                spawnReward(game.popupPool, actors[index], actors[index].bonusKill ? 1 : 0);
            }

            game.spawned++;
            game.kills++;
            if (actors[index].bonusKill) {
                game.hitBonuses++;
            }

            int points = actors[index].killPoints;
            game.points += points;
            // Each point from killPoints is worth 500 score and one coin; 3 points give 1500
            // score.
            game.score += points * 500;
            game.coins += points;
            if (game.bonusActive) {
                game.bonusHits++;
            }

            selectAction(actors[index]);
            if (actors[index].attackArmed) {
                actors[index].attackArmed = false;
            }
        }

        // Only walkers that are not grouped, flying, leaving, entering, shooting or recovering can
        // be knocked down by the aim point.
        boolean knockable = actors[index].combo != 9 && actors[index].combo != 3 && actors[index].combo != 4 && actors[index].combo != 8
                && actors[index].combo != 0 && actors[index].combo != 5
                && actors[index].state != 22 && actors[index].state != 23 && !actors[index].attackArmed
                && actors[index].state != 2 && actors[index].state != 10 && actors[index].state != 9 && actors[index].state != 11 && !actors[index].knockedDown;

        // Only test the aim point against the actor when the actor can be knocked down
        boolean playerHit = knockable && GameUtils.collideRect(
                game.player.x - 2 + game.player.aimOffsetX,
                game.player.y - 2 + game.player.aimOffsetY, 4, 4,
                actors[index].x + actors[index].hitOffsetX + (actors[index].hitWidth >> 1) - 10,
                actors[index].y + actors[index].hitOffsetY + (actors[index].hitHeight >> 1) - 10,
                actors[index].hitWidth + 20, actors[index].hitHeight + 20);

        if (playerHit) {
            setState(0, actors[index], 8, 3);
            setTimers(1, actors[index], 30);
            if (GameUtils.randomNonNegative(2, index) == 0) {
                actors[index].direction = 4;
            } else {
                actors[index].direction = 6;
            }
            selectAction(actors[index]);
            if (actors[index].attackArmed) {
                actors[index].attackArmed = false;
            }
        } else if ((actors[index].state < 25 || actors[index].state > 29)
                && actors[index].action_index != 9 && actors[index].action_index != 10
                && actors[index].flinchPending == 1 && actors[index].health > 0
                && (actors[index].depth != 1 || index != 0 || game.stage != 6)) {

            if (game.player.mode != 3) {
                game.sprites[90 + index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
            } else {
                game.sprites[90 + index].setAction(0, 2);
            }

            if (game.player.mode == 3) {
                game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index), actors[index].y + GameUtils.randomNonNegative(40, index));
            } else {
                game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
            }

            game.sprites[90 + index].tick = 0;
            game.sprites[90 + index].shown = true;
            setState(0, actors[index], 11, 1);
            selectAction(actors[index]);
        }

        // Animations 7 and 23 hand control back to the idle state once they finish.
        if ((actors[index].action_index == 7 || actors[index].action_index == 23) && actors[index].finished) {
            game.alertLevels[index] = 0;
            if ((actors[index].combo == 4 || actors[index].combo == 8) && slotFree) {
                setState(0, actors[index], 30, 30);
            } else {
                setState(0, actors[index], 0, 20);
            }
            selectAction(actors[index]);
        }

        // Depth 3 actors bounce between minX and maxX at a random speed from 1 to 4.
        if (actors[index].depth == 3 && actors[index].worldX <= actors[index].minX && actors[index].state != 9) {
            setState(0, actors[index], 5, 10);
            actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
            actors[index].direction = 6;
            selectAction(actors[index]);
        } else if (actors[index].depth == 3 && actors[index].worldX >= actors[index].maxX && actors[index].state != 9) {
            setState(0, actors[index], 4, 10);
            actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
            actors[index].direction = 4;
            selectAction(actors[index]);
        }

        // knockedDown is a timed flag: it clears after stateTimers[11] frames counted in stateTimers[1].
        if (actors[index].knockedDown) {
            actors[index].stateTimers[1]++;
            if (actors[index].stateTimers[1] >= actors[index].stateTimers[PERIOD_OFFSET + 1]) {
                actors[index].knockedDown = false;
            }
        }

        // An actor in state 25 that becomes unblocked rises 24 units and returns to idle.
        if ((actors[index].combo == 4 || actors[index].combo == 8) && !slotFree && actors[index].state == 25) {
            actors[index].y -= 24;
            actors[index].worldY -= 24;
            setState(0, actors[index], 0, 30);
            selectAction(actors[index]);
        }

        // The alertLevels entry stays non-zero only during states 1, 2 and 10.
        if (actors[index].state != 1 && actors[index].state != 2 && actors[index].state != 10 && game.alertLevels[index] > 0) {
            game.alertLevels[index] = 0;
        }

        if (actors[index].flinchPending == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }

        // World position worldX, worldY is turned into screen position by subtracting camera 0.
        actors[index].setPosition(actors[index].worldX - game.viewports[0].x, actors[index].worldY - game.viewports[0].y);
    }

    /**
     * Per-frame step for one enemy slot: advances its state machine when the current state's time
     * runs out, then applies death, hit, effect, patrol-edge and anchor checks in order. Later
     * checks can override the state picked earlier in the same call, so their order matters.
     */
    private void updateLateEnemy(Sprite3D[] actors, int index) {
        // In state 1, alertLevels steps through 3, 2, 1 as the frame counter nears the duration.
        // For example, with stateTimers[10] = 30, it is 3 for 10 frames, 2 for 10, then 1 for 11.
        if (actors[index].state == 1) {
            if (actors[index].stateTimers[0] + 10 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 1;
            } else if (actors[index].stateTimers[0] + 20 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 2;
            } else if (actors[index].stateTimers[0] + 30 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 3;
            }
        }

        // Chance divisor for flagged transitions: a lower difficulty makes it larger, the flag rarer.
        // shotOdds must stay positive for the seeded random call, so difficulty is expected to be at
        // most 4.
        int shotOdds = 5 - game.difficulty;
        // The short-circuit keeps slotStates from being indexed with -1 when the actor has no
        // anchor slot.
        boolean slotFree = actors[index].slotIndex != -1
                && game.slotStates[actors[index].slotIndex] == 0;

        // stateTimers[0] counts frames until the current state's duration in stateTimers[10] has passed
        if (actors[index].stateTimers[0] > actors[index].stateTimers[PERIOD_OFFSET]) {
            stateSwitch:
            switch (actors[index].state) {
                case 0:
                    // Combos 4 and 8 are anchored types. Without a free anchor, or for combo 9,
                    // the actor falls through to the plain state-1 entry below.
                    if (((actors[index].combo != 4 && actors[index].combo != 8) || !slotFree) && actors[index].combo != 9) {
                        if ((actors[index].combo != 4 && actors[index].combo != 8) || slotFree) {
                            // The x range limits state-1 entry to actors that are on screen
                            // horizontally.
                            if (GameUtils.randomNonNegative(5, index) == 0 && actors[index].x > 5 && actors[index].x < 200) {
                                if (actors[index].combo != 0 && actors[index].combo != 5
                                        && GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                                    actors[index].attackArmed = true;
                                    setState(0, actors[index], 1, 30);
                                    break;
                                }
                                setState(0, actors[index], 1, 30);
                                break;
                            }
                            // Actors still recovering (knockedDown) draw only from 0..1, so they never
                            // take case 2's hit state 8.
                            switch (actors[index].knockedDown ? GameUtils.randomNonNegative(2, index)
                                    : GameUtils.randomNonNegative(3, index)) {
                                case 0:
                                    setState(0, actors[index], 4, 16);
                                    actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                                    actors[index].direction = 4;
                                    // break stateSwitch skips the direction = 6 assignment after
                                    // this switch, so left movers keep direction 4.
                                    break stateSwitch;
                                case 1:
                                    setState(0, actors[index], 5, 16);
                                    actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                                    break;
                                case 2:
                                    // Combos 0 and 5 and active actors cannot enter state 8; they
                                    // pick a random walk direction instead.
                                    if (actors[index].combo != 0 && actors[index].combo != 5 && !actors[index].shieldUp) {
                                        setState(0, actors[index], 8, 3);
                                        setTimers(1, actors[index], 30);
                                        if (GameUtils.randomNonNegative(2, index) == 0) {
                                            actors[index].direction = 4;
                                            break stateSwitch;
                                        }
                                        break;
                                    }
                                    if (GameUtils.randomNonNegative(2, index) == 1) {
                                        setState(0, actors[index], 4, 16);
                                        actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                                        actors[index].direction = 4;
                                        break stateSwitch;
                                    }
                                    setState(0, actors[index], 5, 16);
                                    actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                                    break;
                                default:
                                    // Unreachable for bounds 2 and 3, but it also skips the
                                    // direction reset.
                                    break stateSwitch;
                            }
                            actors[index].direction = 6;
                            break;
                        }
                        if (GameUtils.randomNonNegative(5, index) == 0) {
                            if (GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                                actors[index].attackArmed = true;
                                setState(0, actors[index], 1, 30);
                                break;
                            }
                            setState(0, actors[index], 1, 30);
                        }
                        break;
                    }
                    if (GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                        actors[index].attackArmed = true;
                        setState(0, actors[index], 1, 30);
                        break;
                    }
                    setState(0, actors[index], 1, 30);
                    break;
                case 1:
                    // A flagged state 1 launches the projectile effect in slot 76+index, facing by
                    // screen half, and waits in state 10; otherwise it goes to state 2.
                    if (actors[index].attackArmed) {
                        game.sprites[76 + index].setAction(actors[index].x > 100 ? 0 : 1, 2);
                        game.sprites[76 + index].setPosition(actors[index].x, actors[index].y);
                        game.sprites[76 + index].shown = true;
                        setState(0, actors[index], 10, 30);
                        actors[index].attackArmed = false;
                        break;
                    }
                    setState(0, actors[index], 2, 5);
                    break;
                case 2:
                case 10:
                    game.alertLevels[index] = 0;
                    // Anchored combos with a free anchor go to state 30 instead of idle, which
                    // keeps them on their anchor path.
                    if ((actors[index].combo != 4 && actors[index].combo != 8) || !slotFree) {
                        setState(0, actors[index], 0, 20);
                        break;
                    }
                    setState(0, actors[index], 30, 30);
                    break;
                case 4:
                case 5:
                    if (GameUtils.randomNonNegative(5, index) == 0 && actors[index].x > 5 && actors[index].x < 200) {
                        if (actors[index].combo != 0 && actors[index].combo != 5
                                && GameUtils.randomNonNegative(shotOdds, index + 100) == 0) {
                            actors[index].attackArmed = true;
                            setState(0, actors[index], 1, 30);
                            break;
                        }
                        setState(0, actors[index], 1, 30);
                        break;
                    }
                    switch (actors[index].knockedDown ? GameUtils.randomNonNegative(2, index)
                            : GameUtils.randomNonNegative(3, index)) {
                        case 0:
                            setState(0, actors[index], 4, 16);
                            actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                            actors[index].direction = 4;
                            break stateSwitch;
                        case 1:
                            setState(0, actors[index], 5, 16);
                            actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                            break;
                        case 2:
                            if (actors[index].combo != 0 && actors[index].combo != 5 && !actors[index].shieldUp) {
                                setState(0, actors[index], 8, 3);
                                setTimers(1, actors[index], 30);
                                if (GameUtils.randomNonNegative(2, index) == 0) {
                                    actors[index].direction = 4;
                                    break stateSwitch;
                                }
                                break;
                            }
                            if (GameUtils.randomNonNegative(2, index) == 1) {
                                setState(0, actors[index], 4, 16);
                                actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                                actors[index].direction = 4;
                                break stateSwitch;
                            }
                            setState(0, actors[index], 5, 16);
                            actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                            break;
                        default:
                            break stateSwitch;
                    }
                    actors[index].direction = 6;
                    break;
                case 8:
                    game.alertLevels[index] = 0;
                    setState(0, actors[index], 0, 20);
                    break;
                case 9:
                    // Respawn gate: total spawned plus live enemies must stay under maxSpawns, at
                    // most 5 may be alive at once, and both the per-slot and global cooldowns must
                    // have elapsed. spawnWave 1 and 2 also need timers[16] to reach 50 and 100.
                    // Once timers[16] reaches 150, only 1 in 10 attempts passes.
                    if (game.spawned + game.timers[17] < game.maxSpawns
                            && game.timers[17] < 5
                            && ((actors[index].combo != 4 && actors[index].combo != 8 && actors[index].combo != 9) || slotFree)
                            && game.timers[index] >= 30
                            && game.timers[15] >= 20
                            && (actors[index].spawnWave == 0
                            || (actors[index].spawnWave == 1 && game.timers[16] >= 50)
                            || (actors[index].spawnWave == 2 && game.timers[16] >= 100))
                            && (GameUtils.randomNonNegative(10, index) == 0 || game.timers[16] < 150)) {
                        actors[index].shieldUp = true;
                        actors[index].shield = actors[index].maxShield;
                        // timers[17] counts live enemies; the death branch below decrements it.
                        game.timers[17]++;
                        game.timers[15] = 0;
                        actors[index].deathHandled = false;
                        actors[index].loaded = false;
                        actors[index].wasHit = false;
                        actors[index].flinchPending = 0;
                        actors[index].health = actors[index].maxHealth;
                        actors[index].x = actors[index].spawnX;
                        actors[index].y = actors[index].spawnY;
                        actors[index].worldX = actors[index].spawnX;
                        actors[index].worldY = actors[index].spawnY;
                        // Plain ground enemies start 200 px off screen on the side nearer their
                        // spawn point, then walk in through states 22 and 23.
                        if (actors[index].spawnWave == 0 && actors[index].combo != 3
                                && actors[index].combo != 4 && actors[index].combo != 8
                                && actors[index].combo != 9) {
                            if (actors[index].spawnX >= 120) {
                                actors[index].x = actors[index].spawnX + 200;
                                actors[index].worldX = actors[index].spawnX + 200;
                            } else {
                                actors[index].x = actors[index].spawnX - 200;
                                actors[index].worldX = actors[index].spawnX - 200;
                            }
                            actors[index].y = actors[index].spawnY;
                            actors[index].worldY = actors[index].spawnY;
                        } else {
                            actors[index].x = actors[index].spawnX;
                            actors[index].y = actors[index].spawnY;
                            actors[index].worldX = actors[index].spawnX;
                            actors[index].worldY = actors[index].spawnY;
                        }
                        if (actors[index].combo == 9) {
                            // combo 9 claims its anchor slot (0 to 1). The gate above lets it respawn
                            // only while that slot is free, so it waits in state 9 until then.
                            if (game.slotStates[actors[index].slotIndex] == 0) {
                                game.slotStates[actors[index].slotIndex] = 1;
                                setState(0, actors[index], 30, 20);
                            }
                            break;
                        }
                        // Off-screen spawns walk in: state 23 moves right from the left, and state
                        // 22 moves left from the right.
                        if (actors[index].x < 0) {
                            setState(0, actors[index], 23, 16);
                            break;
                        }
                        if (actors[index].x >= 200) {
                            setState(0, actors[index], 22, 16);
                            break;
                        }
                        // combo 4 with a free anchor starts 20 px lower in anchored state 25 and
                        // is inactive. Every exit from 25 undoes the 20 px shift.
                        if (actors[index].combo == 4 && slotFree) {
                            actors[index].shieldUp = false;
                            actors[index].y += 20;
                            actors[index].worldY += 20;
                            setState(0, actors[index], 25, 50);
                            break;
                        }
                        setState(0, actors[index], 0, 5);
                    }
                    break;
                case 11:
                    game.alertLevels[index] = 0;
                    setState(0, actors[index], 0, 20);
                    break;
                case 22:
                    // State 22 keeps walking left at speed 4 until x drops below 180. State
                    // 23 does the mirror move up to 50.
                    if (actors[index].x >= 180) {
                        setState(0, actors[index], 22, 16);
                        actors[index].speedX = 4;
                        actors[index].direction = 4;
                        break;
                    }
                    setState(0, actors[index], 0, 5);
                    break;
                case 23:
                    if (actors[index].x <= 50) {
                        actors[index].speedX = 4;
                        actors[index].direction = 6;
                        setState(0, actors[index], 23, 16);
                        break;
                    }
                    setState(0, actors[index], 0, 5);
                    break;
                case 25:
                    // From state 25, one 62 px step left (26) or right (28) is tried. The Y shift
                    // is reversed before the step, and hoppedLeft records the direction for the
                    // return trip in state 30.
                    if (GameUtils.randomNonNegative(5, index) == 0) {
                        if (GameUtils.randomNonNegative(2, index) == 0
                                && actors[index].x >= 60) {
                            actors[index].y -= 20;
                            actors[index].worldY -= 20;
                            hoppedLeft = true;
                            setState(0, actors[index], 26, 15);
                            break;
                        }
                        if (actors[index].x <= 180) {
                            actors[index].y -= 20;
                            actors[index].worldY -= 20;
                            hoppedLeft = false;
                            setState(0, actors[index], 28, 15);
                        }
                    }
                    break;
                case 26:
                    actors[index].x -= 62;
                    actors[index].worldX -= 62;
                    setState(0, actors[index], 0, 15);
                    break;
                case 27:
                    actors[index].y += 20;
                    actors[index].worldY += 20;
                    setState(0, actors[index], 25, 15);
                    break;
                case 28:
                    actors[index].x += 62;
                    actors[index].worldX += 62;
                    setState(0, actors[index], 0, 15);
                    break;
                case 29:
                    actors[index].y += 20;
                    actors[index].worldY += 20;
                    setState(0, actors[index], 25, 15);
                    break;
                case 30:
                    if (actors[index].combo == 9
                            && game.slotStates[actors[index].slotIndex] == 2) {
                        setState(0, actors[index], 0, 30);
                        break;
                    }
                    // State 30 with a free anchor and combo 4/8 reverses the last step. hoppedLeft
                    // true steps back right via 27; false steps back left via 29. Both return to
                    // 25 after restoring the Y shift.
                    if ((actors[index].combo != 4 && actors[index].combo != 8) || !slotFree || !hoppedLeft) {
                        if ((actors[index].combo != 4 && actors[index].combo != 8) || !slotFree || hoppedLeft) {
                            setState(0, actors[index], 0, 30);
                            break;
                        }
                        actors[index].x -= 62;
                        actors[index].worldX -= 62;
                        setState(0, actors[index], 29, 15);
                        break;
                    }
                    actors[index].x += 62;
                    actors[index].worldX += 62;
                    setState(0, actors[index], 27, 15);
                    break;
                default:
                    break;
            }
            selectAction(actors[index]);
        } else {
            actors[index].stateTimers[0]++;
        }
        // Dead-check: the actor is alive if it has HP and no screen clear is active, or it is the
        // scripted slot 0 on screen 6, or it is off screen. State 9 is always routed here so it is
        // not killed twice.
        if (actors[index].health > 0
                && (!game.screenClear
                || actors[index].depth == 1 && index == 0 && game.stage == 6
                || actors[index].x < -actors[index].hitWidth
                || actors[index].x > BOUND_WIDTH)
                || actors[index].state == 9) {
            // A finished death animation sets deathHandled once; for combo 9 it also
            // marks its anchor slot 3.
            if (actors[index].state == 9 && actors[index].finished && !actors[index].deathHandled) {
                if (actors[index].combo == 9) {
                    game.slotStates[actors[index].slotIndex] = 3;
                }
                actors[index].deathHandled = true;
            } else if (game.screenClear && actors[index].depth == 1 && index == 0 && game.stage == 6
                    && actors[index].x >= -actors[index].hitWidth && actors[index].x <= BOUND_WIDTH) {
                // During a screen clear on stage 6, slot 0 loses 500 HP per frame while on screen, clamped
                // at 0, so it dies within a few frames.
                actors[index].health -= 500;
                if (actors[index].health < 0) {
                    actors[index].health = 0;
                }
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            }
        } else {
            // Undo the anchored Y shift before dying so the death state starts at the base
            // position.
            if (actors[index].state == 25) {
                actors[index].y -= 20;
                actors[index].worldY -= 20;
            }
            setState(0, actors[index], 9, 20);
            if (!game.screenClear) {
                if (game.player.mode != 3) {
                    game.sprites[90 + index].setAction(
                            GameUtils.randomNonNegative(3, index) + 2, 2);
                } else {
                    game.sprites[90 + index].setAction(0, 2);
                }
                if (game.player.mode == 3) {
                    game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index),
                            actors[index].y + GameUtils.randomNonNegative(40, index));
                } else {
                    game.sprites[90 + index].setSpawnPosition(actors[index].x - 10,
                            actors[index].y);
                }
                game.sprites[90 + index].tick = 0;
                game.sprites[90 + index].shown = true;
            }
            game.timers[index] = 0;
            // Pairs with the increment on spawn and keeps the live count accurate.
            game.timers[17]--;
            actors[index].health = 0;
            // 9 in 10 kills spawn a reward popup (popupPool) and 1 in 10 a pickup (pickupPool).
            if (GameUtils.randomNonNegative(10, index) > 0) {
                spawnReward(game.popupPool, actors[index], 0);
            } else {
                spawnPickup(game.pickupPool, actors[index]);
            }
            game.spawned++;
            game.kills++;
            int pointBonus = actors[index].killPoints;
            game.score += pointBonus;
            game.points += pointBonus;
            game.bonus += pointBonus;
            if (game.bonusActive) {
                game.bonusHits++;
            }
            selectAction(actors[index]);
            if (actors[index].attackArmed) {
                actors[index].attackArmed = false;
            }
        }
        // Contact hit: only free-roaming combos that are not already attacking, hit, dying or
        // recovering react when the player's 4x4 box overlaps the actor's box widened by 10 px on
        // each side.
        if (actors[index].combo != 9 && actors[index].combo != 3
                && !actors[index].shieldUp
                && actors[index].combo != 4
                && actors[index].combo != 8
                && actors[index].combo != 0 && actors[index].combo != 5
                && actors[index].state != 22 && actors[index].state != 23
                && !actors[index].attackArmed
                && actors[index].state != 2
                && actors[index].state != 10
                && actors[index].state != 9
                && actors[index].state != 11
                && !actors[index].knockedDown
                && GameUtils.collideRect(game.player.x - 2 + game.player.aimOffsetX,
                game.player.y - 2 + game.player.aimOffsetY, 4, 4,
                actors[index].x + actors[index].hitOffsetX + (actors[index].hitWidth >> 1) - 10,
                actors[index].y + actors[index].hitOffsetY + (actors[index].hitHeight >> 1) - 10,
                actors[index].hitWidth + 20, actors[index].hitHeight + 20)) {
            setState(0, actors[index], 8, 3);
            setTimers(1, actors[index], 30);
            if (GameUtils.randomNonNegative(2, index) == 0) {
                actors[index].direction = 4;
            } else {
                actors[index].direction = 6;
            }
            selectAction(actors[index]);
            if (actors[index].attackArmed) {
                actors[index].attackArmed = false;
            }
        } else if ((actors[index].state < 25 || actors[index].state > 29)
                && actors[index].action_index != 9 && actors[index].action_index != 10
                && actors[index].flinchPending == 1 && actors[index].health > 0
                && (actors[index].depth != 1 || index != 0 || game.stage != 6)) {
            if (game.player.mode != 3) {
                game.sprites[90 + index].setAction(
                        GameUtils.randomNonNegative(3, index) + 2, 2);
            } else {
                game.sprites[90 + index].setAction(0, 2);
            }
            if (game.player.mode == 3) {
                game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index),
                        actors[index].y + GameUtils.randomNonNegative(40, index));
            } else {
                game.sprites[90 + index].setSpawnPosition(actors[index].x - 10,
                        actors[index].y);
            }
            game.sprites[90 + index].tick = 0;
            game.sprites[90 + index].shown = true;
            if (actors[index].shieldUp) {
                setState(0, actors[index], 11, 6);
            } else {
                setState(0, actors[index], 11, 2);
            }
            selectAction(actors[index]);
        }
        if (game.sprites[76 + index].shown) {
            game.sprites[76 + index].update();
            if (game.sprites[76 + index].finished) {
                // When the projectile effect finishes and the actor is fully on screen, the screen
                // shake starts and a burst is spawned at the actor (burstPool).
                if (actors[index].x >= 0
                        && actors[index].x <= BOUND_WIDTH - actors[index].hitWidth) {
                    game.shakeRequested = true;
                    spawnBurst(game.burstPool, actors[index], 0, 0);
                }
                game.sprites[76 + index].shown = false;
            }
        }
        if (game.sprites[90 + index].shown) {
            game.sprites[90 + index].update();
            if (game.sprites[90 + index].finished) {
                game.sprites[90 + index].shown = false;
            }
        }
        if (actors[index].action_index == 7 && actors[index].finished) {
            game.alertLevels[index] = 0;
            if ((actors[index].combo != 4 && actors[index].combo != 8) || !slotFree) {
                setState(0, actors[index], 0, 20);
            } else {
                setState(0, actors[index], 30, 30);
            }
            selectAction(actors[index]);
        }
        // depth 3 actors patrol between minX and maxX and turn around at either edge, unless they
        // are dying.
        if (actors[index].depth == 3 && actors[index].worldX <= actors[index].minX
                && actors[index].state != 9) {
            setState(0, actors[index], 5, 10);
            actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
            actors[index].direction = 6;
            selectAction(actors[index]);
        } else if (actors[index].depth == 3 && actors[index].worldX >= actors[index].maxX
                && actors[index].state != 9) {
            setState(0, actors[index], 4, 10);
            actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
            actors[index].direction = 4;
            selectAction(actors[index]);
        }
        // knockedDown works as a recovery timer: stateTimers[1] counts up to stateTimers[11], then the flag
        // clears.
        if (actors[index].knockedDown) {
            actors[index].stateTimers[1]++;
            if (actors[index].stateTimers[1] >= actors[index].stateTimers[PERIOD_OFFSET + 1]) {
                actors[index].knockedDown = false;
            }
        }
        // If an anchored actor's slot is taken while it waits in state 25, it drops out 20 px up
        // and goes idle.
        if ((actors[index].combo == 4
                || actors[index].combo == 8) && !slotFree && actors[index].state == 25) {
            actors[index].y -= 20;
            actors[index].worldY -= 20;
            setState(0, actors[index], 0, 30);
            selectAction(actors[index]);
        }
        // alertLevels is only meaningful in states 1, 2 and 10, so it is cleared elsewhere.
        if (actors[index].state != 1 && actors[index].state != 2
                && actors[index].state != 10
                && game.alertLevels[index] > 0) {
            game.alertLevels[index] = 0;
        }
        // flinchPending 0 uses bounded movement, and any other value uses the general update.
        if (actors[index].flinchPending == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }
        // Screen position is world position minus camera 0.
        actors[index].setPosition(
                actors[index].worldX - game.viewports[0].x,
                actors[index].worldY - game.viewports[0].y
        );
    }
/*
 * Drives the per-frame AI of the door's enemies, the door, the group slot and the breakables
 * sharing the sprite array.
 * Each sprite keeps timer pairs in stateTimers: the elapsed count at [offset] and the period at
 * [offset + 10].
 */

	/**
	 * Distance in stateTimers between a pair's elapsed count and its period, so timer pairs use
	 * offsets 0 to 9.
	 */
	private static final int PERIOD_OFFSET = 10;

	public int ex1;
	public int ey1;

	/**
	 * One frame for the enemy at index. Its effect slots are game.sprites[76 + index] for attacks
	 * and [90 + index] for hit and death bursts, so index must keep both in range.
	 */
	public final void updateDoorEnemy(Sprite3D[] actors, int index) {
		// While winding up an attack, alertLevels reports the phase from the frames left. With
		// period 15, elapsed 13 to 15 gives 1 and elapsed 0 to 12 gives 2. Flag 3 is only reached
		// when the period is at least 30, at exactly period - 30.
		if (actors[index].state == 1) {
			if (actors[index].stateTimers[0] + 3 > actors[index].stateTimers[PERIOD_OFFSET]) {
				game.alertLevels[index] = 1;
			}
			else if (actors[index].stateTimers[0] + 21 > actors[index].stateTimers[PERIOD_OFFSET]) {
				game.alertLevels[index] = 2;
			}
			else if (actors[index].stateTimers[0] + 30 == actors[index].stateTimers[PERIOD_OFFSET]) {
				game.alertLevels[index] = 3;
			}
		}

		// Frames since this enemy last died, capped at 50. Respawn needs at least 40, so the cap
		// only has to stay above that.
		if (game.timers[index] < 50) {
			game.timers[index]++;
		}

		// chance out of 10 that an attack is the special one, lower for tougher enemies
		int specialChance = 0;

		// Hit points of 70000 or more leave specialChance at 0, so the special attack is never picked.
		if (actors[index].health <= 500) {
			specialChance = 9;
		}
		else if (actors[index].health <= 1000) {
			specialChance = 7;
		}
		else if (actors[index].health <= 1500) {
			specialChance = 5;
		}
		else if (actors[index].health <= 2000) {
			specialChance = 5;
		}
		else if (actors[index].health < 60000) {
			specialChance = 5;
		}
		else if (actors[index].health < 70000) {
			specialChance = 5;
		}

		// A slotIndex of -1 means no ally slot. The -1 test must come first so slotStates[-1] is never
		// read.
		boolean slotFree = (actors[index].slotIndex != -1 && game.slotStates[actors[index].slotIndex] == 0);

		if (actors[index].combo == 9) {
			slotFree = false;
		}
		// A state runs its transition only after elapsed exceeds the period, so period p waits p +
		// 1 frames and period -1 fires on the next frame.
		if (actors[index].stateTimers[0] > actors[index].stateTimers[PERIOD_OFFSET]) {

			stateSwitch:
			switch (actors[index].state) {

				case 0:
					if (actors[index].combo == 4 && slotFree || actors[index].combo == 9 || actors[index].combo == 3) {
						if (GameUtils.randomNonNegative(5, index + 100) == 0) {
							actors[index].attackArmed = true;
							setState(0, actors[index], 1, 5);
							break;
						}
						setState(0, actors[index], 1, 5);
						break;
					}
					if (actors[index].combo == 4 && !slotFree) {
						if (GameUtils.randomNonNegative(2, index) == 0) {
							if (GameUtils.randomNonNegative(5, index + 100) == 0) {
								actors[index].attackArmed = true;
								setState(0, actors[index], 1, 5);
								break;
							}
							setState(0, actors[index], 1, 5);
						}
						break;
					}
					if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].combo != 1 && actors[index].x > 5 && actors[index].x < 200) {
						if (GameUtils.randomNonNegative(10, index + 10) < 5) {
							if (GameUtils.randomNonNegative(10, index + 20) < specialChance) {
								actors[index].specialAttack = true;
								setState(0, actors[index], 1, 15);
								break;
							}
							actors[index].attackArmed = true;
							setState(0, actors[index], 1, 15);
							break;
						}
						setState(0, actors[index], 1, 5);
						break;
					}

					// A knocked-down enemy only draws 0 or 1, so it never takes the case 2 pause.
					int walkRoll;
					if (actors[index].knockedDown) {
						walkRoll = GameUtils.randomNonNegative(2, index);
					}
					else {
						walkRoll = GameUtils.randomNonNegative(5, index);
					}

					switch (walkRoll) {
						case 0:
						case 3:
							setState(0, actors[index], 4, 10);
							actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
							actors[index].direction = 4;
							// Breaking out of stateSwitch keeps the stance of 4 from being
							// overwritten by the shared stance of 6 below.
							break stateSwitch;
						case 1:
						case 4:
							setState(0, actors[index], 5, 10);
							actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
							break;
						case 2:
							setState(0, actors[index], 8, 10);
							setTimers(1, actors[index], 30);
							if (GameUtils.randomNonNegative(2, index) == 0) {
								actors[index].direction = 4;
								// Leaves with stance 4. Falling through sets stance 6, so the
								// pause faces either way at even odds.
								break stateSwitch;
							}
							break;
						default:
							break stateSwitch;
					}
					actors[index].direction = 6;
					break;

				case 1:
					if (actors[index].specialAttack) {
						// Special attack (specialAttack). The effect in slot 76 + index plays while the
						// enemy holds state 10.
						game.sprites[76 + index].setAction(2, 2);
						game.sprites[76 + index].setPosition(actors[index].x, actors[index].y);
						game.sprites[76 + index].shown = true;
						setState(0, actors[index], 10, 15);
						break;
					}
					if (actors[index].attackArmed) {
						// Normal attack direction: action 0 right of x = 100, action 1 otherwise.
						// Action 0 or 1 later decides how many bursts are spawned when the effect
						// ends.
						game.sprites[76 + index].setAction(actors[index].x > 100 ? 0 : 1, 2);
						game.sprites[76 + index].setPosition(actors[index].x, actors[index].y);
						game.sprites[76 + index].shown = true;
						setState(0, actors[index], 10, 15);
						actors[index].attackArmed = false;
						break;
					}
					setState(0, actors[index], 2, 5);
					break;

				case 2:
				case 10:
					game.alertLevels[index] = 0;
					// Kinds 4 and 8 with an ally present go to the platform state 30 after
					// attacking. All others go back to idle.
					if ((actors[index].combo != 4 && actors[index].combo != 8) || !slotFree) {
						setState(0, actors[index], 0, 5);
						break;
					}
					setState(0, actors[index], 30, 30);
					break;

				case 4:
				case 5:
					if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].combo != 1 && actors[index].x > 5 && actors[index].x < 200) {
						if (GameUtils.randomNonNegative(10, index + 10) < 5) {
							if (GameUtils.randomNonNegative(10, index + 20) < specialChance) {
								actors[index].specialAttack = true;
								setState(0, actors[index], 1, 15);
								break;
							}
							actors[index].attackArmed = true;
							setState(0, actors[index], 1, 15);
							break;
						}
						setState(0, actors[index], 1, 5);
						break;
					}
					switch (GameUtils.randomNonNegative(2, index)) {
						case 0:
							setState(0, actors[index], 4, 10);
							actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
							actors[index].direction = 4;
							break;
						case 1:
							setState(0, actors[index], 5, 10);
							actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
							actors[index].direction = 6;
							break;
						default:
							break;
					}
					break;

				case 8:
					setState(0, actors[index], 0, 5);
					break;

				case 9:
					// respawn a defeated enemy once the spawn limits and delays allow it
					if (game.spawned + game.timers[17] < game.maxSpawns && game.timers[17] < 5
							&& (actors[index].combo != 4 && actors[index].combo != 8 || slotFree)
							&& game.timers[index] >= 40 && game.timers[15] >= 50
							&& (actors[index].spawnWave == 0 || actors[index].combo == 3 || actors[index].combo == 9
							|| actors[index].spawnWave == 1 && game.timers[16] >= 80
							|| actors[index].spawnWave == 2 && game.timers[16] >= 300)
							&& (GameUtils.randomNonNegative(10, index) == 0 || game.timers[16] < 200)
							&& (actors[index].combo != 3 && actors[index].combo != 9
							|| game.slotStates[actors[index].slotIndex] == 0 && game.phase[2] == 2)) {
						// timers[17] counts live enemies. The condition above requires spawned +
						// live < maxSpawns and fewer than 5 live at once.
						game.timers[17]++;
						game.timers[15] = 0;
						actors[index].deathHandled = false;
						// Respawn position comes from spawnX and spawnY, and both the drawn and
						// logical coordinates are set so the enemy does not slide from its death
						// spot.
						actors[index].x = actors[index].spawnX;
						actors[index].y = actors[index].spawnY;
						actors[index].worldX = actors[index].spawnX;
						actors[index].worldY = actors[index].spawnY;
						actors[index].loaded = false;
						actors[index].wasHit = false;
						actors[index].visible = true;
						actors[index].blastStatus = false;
						actors[index].blastCounters[0] = 0;
						actors[index].blastCounters[1] = 0;
						actors[index].form = 2;
						actors[index].flinchPending = 0;
						// maxHealth holds the starting hit points restored on respawn.
						actors[index].health = actors[index].maxHealth;

						if (actors[index].combo == 9) {
							// phase[1] rises by 3 here and falls by 2 when the death animation
							// ends, so each spawn of kind 3 or 9 leaves a net +1.
							game.phase[1] += 3;
							game.slotStates[actors[index].slotIndex] = 1;
							setState(0, actors[index], 30, -1);
							break;
						}

						if (actors[index].combo == 3) {
							game.phase[1] += 3;
							game.slotStates[actors[index].slotIndex] = 1;
							setState(0, actors[index], 30, -1);
							break;
						}

						// Spawning off the left edge enters state 23 to walk in. Spawning at x >=
						// 200 enters state 22.
						if (actors[index].x < 0) {
							setState(0, actors[index], 23, 5);
							break;
						}

						if (actors[index].x >= 200) {
							setState(0, actors[index], 22, 5);
							break;
						}

						if (actors[index].combo == 4 && slotFree) {
							// The allied kind 4 spawns 24 lower and waits in the platform state
							// 25.
							actors[index].y += 24;
							actors[index].worldY += 24;
							setState(0, actors[index], 25, 20);
							break;
						}
						setState(0, actors[index], 0, 5);
					}
					break;

				case 11:
					setState(0, actors[index], 0, 1);
					break;

				case 15:
					actors[index].blastStatus = false;
					if (actors[index].combo != 3 && actors[index].combo != 9) {
						// Recovering from a hit, the enemy walks away from the side of the screen
						// its worldX is on.
						if (actors[index].worldX >= game.viewports[0].screenWidth >> 1) {
							setState(0, actors[index], 8, 15);
							actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
							actors[index].direction = 4;
							break;
						}
						setState(0, actors[index], 8, 15);
						actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
						actors[index].direction = 6;
						break;
					}
					setState(0, actors[index], 0, 1);
					break;

				case 22:
					// Walks in with speed 4 until x drops below 160, then idles.
					if (actors[index].x >= 160) {
						setState(0, actors[index], 22, 10);
						actors[index].speedX = 4;
						actors[index].direction = 4;
						break;
					}
					setState(0, actors[index], 0, 5);
					break;

				case 23:
					// Walks in with speed 4 until x passes 70, then idles.
					if (actors[index].x <= 70) {
						actors[index].speedX = 4;
						actors[index].direction = 6;
						setState(0, actors[index], 23, 10);
						break;
					}
					setState(0, actors[index], 0, 5);
					break;

				case 25:
					if (actors[index].combo == 3) {
						if (game.slotStates[actors[index].slotIndex] == 2) {
							// Kind 3 stays put until its slot reaches 2, then rises 46 back to the
							// ground and idles.
							actors[index].y -= 46;
							actors[index].worldY -= 46;
							setState(0, actors[index], 0, 10);
						}
						break;
					}

					if (GameUtils.randomNonNegative(2, index) == 0) {
						// Jump randomly left or right
						if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].x >= 60) {
							actors[index].y -= 24;
							actors[index].worldY -= 24;
							hoppedLeft = true;
							setState(0, actors[index], 26, 15);
							break;
						}
						if (actors[index].x <= 180) {
							actors[index].y -= 24;
							actors[index].worldY -= 24;
							hoppedLeft = false;
							setState(0, actors[index], 28, 15);
						}
					}
					break;

				case 26:
					actors[index].x -= 83;
					actors[index].worldX -= 83;
					setState(0, actors[index], 0, 5);
					break;

				case 27:
					actors[index].y += 24;
					actors[index].worldY += 24;
					setState(0, actors[index], 25, 15);
					break;

				case 28:
					actors[index].x += 83;
					actors[index].worldX += 83;
					setState(0, actors[index], 0, 5);
					break;

				case 29:
					actors[index].y += 24;
					actors[index].worldY += 24;
					setState(0, actors[index], 25, 15);
					break;

				case 30:
					if (actors[index].combo == 9) {
						if (game.slotStates[actors[index].slotIndex] == 2) {
							// Kinds 9 and 3 wait in state 30 until their slot reaches 2, then
							// count six more periods in waitCount before idling.
							if (actors[index].waitCount >= 5) {
								actors[index].waitCount = 0;
								setState(0, actors[index], 0, 5);
								break;
							}
							actors[index].waitCount++;
						}
						break;
					}

					if (actors[index].combo == 3) {
						if (game.slotStates[actors[index].slotIndex] == 2) {
							if (actors[index].waitCount >= 5) {
								actors[index].waitCount = 0;
								setState(0, actors[index], 0, 5);
								break;
							}
							actors[index].waitCount++;
						}
						break;
					}

					// Returns 83 to the side it came from, then drops 24 back onto the platform in
					// state 27 or 29.
					if (actors[index].combo == 4 && slotFree && hoppedLeft) {
						actors[index].x += 83;
						actors[index].worldX += 83;
						setState(0, actors[index], 27, 15);
						break;
					}
					if (actors[index].combo == 4 && slotFree && !hoppedLeft) {
						actors[index].x -= 83;
						actors[index].worldX -= 83;
						setState(0, actors[index], 29, 15);
						break;
					}
					setState(0, actors[index], 0, 5);
					break;

				default:
					break;
			}
			// Runs after every transition so the animation follows the new state.
			selectAction(actors[index]);

		}
		else {
			// Timer pair 0 only counts while the state waits, so elapsed never runs past period +
			// 1.
			actors[index].stateTimers[0]++;
		}

		if (game.sprites[76 + index].shown) {
			game.sprites[76 + index].update();
			if (game.sprites[76 + index].finished) {
				game.shakeRequested = true;
				if (game.sprites[76 + index].action_index != 0 &&
					game.sprites[76 + index].action_index != 1) {
					// When a special attack (action other than 0 or 1) ends, three burstPool bursts
					// are spawned at x-offsets 0, 40 and 125 from the enemy. A normal attack
					// spawns one, at offset 0.
					spawnBurst(game.burstPool, actors[index], 0, 0);
					spawnBurst(game.burstPool, actors[index], 40, 0);
					spawnBurst(game.burstPool, actors[index], 125, 0);
				}
				else {
					spawnBurst(game.burstPool, actors[index], 0, 0);
				}
				game.sprites[76 + index].shown = false;
			}
		}

		if (actors[index].blastCounters[1] > 0) {
			actors[index].blastCounters[1]--;
		}

		// Death happens once. The state != 9 test stops a second kill, and hit points are forced
		// to 0 so later checks see a dead enemy.
		if (actors[index].health <= 0 && actors[index].state != 9) {
			setState(0, actors[index], 9, 20);

			if (game.player.mode != 3) {
				game.sprites[90 + index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
			}
			else {
				game.sprites[90 + index].setAction(0, 2);
			}

			if (game.player.mode == 3) {
				// In player mode 3 the burst lands at a random point up to 20 wide and 40 down from
				// the enemy. Otherwise it lands 10 left of the enemy.
				game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index), actors[index].y + GameUtils.randomNonNegative(40, index));
			}
			else {
				game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
			}

			game.sprites[90 + index].tick = 0;
			game.sprites[90 + index].shown = true;
			game.timers[index] = 0;
			// One fewer live enemy. The matching increment is at respawn.
			game.timers[17]--;
			actors[index].health = 0;

			if (GameUtils.randomNonNegative(10, index) > 0) {
				spawnReward(game.popupPool, actors[index], 2);
			}
			else {
				spawnPickup(game.pickupPool, actors[index]);
			}

			game.spawned++;
			game.kills++;

			// killPoints holds the points this enemy is worth.
			int points = actors[index].killPoints;
			game.points += points;
			game.score += points;
			game.bonusPoints += points;
			if (game.bonusActive) {
				game.bonusHits++;
			}

			selectAction(actors[index]);
			if (actors[index].attackArmed) {
				actors[index].attackArmed = false;
			}
		}
		else if (actors[index].state == 9 && actors[index].finished && !actors[index].deathHandled) {
			actors[index].deathHandled = true;
			if (actors[index].combo == 3 || actors[index].combo == 9) {
				game.phase[1] -= 2;
				game.slotStates[actors[index].slotIndex] = 3;
			}
		}
		else if (game.screenClear && ((actors[index].combo != 3 && actors[index].combo != 9) || actors[index].state != 30)
				&& actors[index].depth == 1 && index == 0 && game.stage == 6
				&& actors[index].x >= -actors[index].hitWidth && actors[index].x <= BOUND_WIDTH) {
			// Drains 400 per frame, or 800 with blastStatus, and is clamped so it never goes negative.
			actors[index].health -= 400 * (actors[index].blastStatus ? 2 : 1);
			if (actors[index].health < 0) {
				actors[index].health = 0;
			}
			if (actors[index].attackArmed) {
				actors[index].attackArmed = false;
			}
		}
		else if (actors[index].state != 9 && actors[index].blastStatus
				&& ((actors[index].action_index != 32 && actors[index].visible) || (actors[index].action_index != 33 && !actors[index].visible))) {
			setState(0, actors[index], 15, actors[index].blastCounters[1]);
			selectAction(actors[index]);
		}

		// the player touches the enemy: the enemy starts approaching
		if (actors[index].combo != 9 && actors[index].combo != 3 &&
			actors[index].state != 22 &&
			actors[index].state != 23 &&
			!actors[index].attackArmed &&
			actors[index].state != 2 &&
			actors[index].state != 10 &&
			actors[index].state != 15 &&
			actors[index].state != 9 &&
			actors[index].state != 11 &&
			!actors[index].knockedDown &&
			GameUtils.collideRect(game.player.x - 2 + game.player.aimOffsetX,
						game.player.y - 2 + game.player.aimOffsetY,
						4, 4,
						actors[index].x + actors[index].hitOffsetX + (actors[index].hitWidth >> 1) - 10,
						actors[index].y + actors[index].hitOffsetY + (actors[index].hitHeight >> 1) - 10,
						actors[index].hitWidth + 20,
						actors[index].hitHeight + 20) &&
			!actors[index].attackArmed &&
			!actors[index].specialAttack) {

			setState(0, actors[index], 8, 3);

			// Stronger enemies freeze longer after contact, from 5 frames at 500 hit points or
			// less up to 30 above 2000. Pair 1 is also the countdown that clears knockedDown.
			if (actors[index].health <= 500) {
				setTimers(1, actors[index], 5);
			}
			else if (actors[index].health <= 1000) {
				setTimers(1, actors[index], 10);
			}
			else if (actors[index].health <= 1500) {
				setTimers(1, actors[index], 15);
			}
			else if (actors[index].health <= 2000) {
				setTimers(1, actors[index], 20);
			}
			else {
				setTimers(1, actors[index], 30);
			}

			if (GameUtils.randomNonNegative(2, index) == 0) {
				actors[index].direction = 4;
			}
			else {
				actors[index].direction = 6;
			}
			selectAction(actors[index]);
		}
		else if ((actors[index].state < 25 || actors[index].state > 29) && actors[index].action_index != 9 && actors[index].action_index != 10 && actors[index].flinchPending == 1 && actors[index].health > 0) {

			if ((actors[index].depth != 1 ||
				index != 0 ||
				game.stage != 6) &&
				!actors[index].attackArmed &&
				!actors[index].specialAttack &&
				actors[index].npcType != 1 &&
				actors[index].form != 0) {
				if (actors[index].visible && actors[index].form == 1) {
					// The flinch lasts 6 frames for a visible sprite on its first cycle and 2
					// frames otherwise.
					setState(0, actors[index], 11, 6);
				}
				else {
					setState(0, actors[index], 11, 2);
				}
				selectAction(actors[index]);
			}

			if (game.player.mode != 3) {
				game.sprites[90 + index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
			}
			else {
				game.sprites[90 + index].setAction(0, 2);
			}

			if (game.player.mode == 3) {
				game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index), actors[index].y + GameUtils.randomNonNegative(40, index));
			}
			else {
				game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
			}

			game.sprites[90 + index].tick = 0;
			game.sprites[90 + index].shown = true;
		}

		if (game.sprites[90 + index].shown) {
			game.sprites[90 + index].update();
			if (game.sprites[90 + index].finished) {
				game.sprites[90 + index].shown = false;
			}
		}

		if ((actors[index].action_index == 7 || actors[index].action_index == 34 || actors[index].action_index == 23 || actors[index].action_index == 35) && actors[index].finished) {
			setState(0, actors[index], 0, 5);
			selectAction(actors[index]);
		}

		// On depth 3 the enemy turns back at minX and maxX.
		if (actors[index].depth == 3 && actors[index].worldX <= actors[index].minX && actors[index].state != 9) {
			setState(0, actors[index], 5, 10);
			actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
			actors[index].direction = 6;
			selectAction(actors[index]);
		}
		else if (actors[index].depth == 3 && actors[index].worldX >= actors[index].maxX && actors[index].state != 9) {
			setState(0, actors[index], 4, 10);
			actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
			actors[index].direction = 4;
			selectAction(actors[index]);
		}

		if (actors[index].knockedDown) {
			actors[index].stateTimers[1]++;
			// knockedDown clears once timer pair 1 reaches its period, so setTimers(1, ...) sets how long
			// the enemy stays down.
			if (actors[index].stateTimers[1] >= actors[index].stateTimers[PERIOD_OFFSET + 1]) {
				actors[index].knockedDown = false;
			}
		}

		// If the ally leaves while the enemy is on the platform, it drops back to the ground at
		// the same 24 step.
		if ((actors[index].combo == 4 || actors[index].combo == 8) && !slotFree) {
			if (actors[index].state == 25) {
				actors[index].y -= 24;
				actors[index].worldY -= 24;
				setState(0, actors[index], 0, 30);
				selectAction(actors[index]);
			}
		}

		// alertLevels is only meaningful in the attack states 1, 2 and 10.
		if (actors[index].state != 1 && actors[index].state != 2 && actors[index].state != 10) {
			if (game.alertLevels[index] > 0) {
				game.alertLevels[index] = 0;
			}
		}

		if (actors[index].flinchPending == 0) {
			actors[index].moveWithinBounds();
		}
		else {
			actors[index].update();
		}

		// Converts world coordinates to screen coordinates using the first viewport.
		actors[index].setPosition(actors[index].worldX - game.viewports[0].x, actors[index].worldY - game.viewports[0].y);

	}

	/**
	 * Group phase cycle on slotStates[0]: 0 waits, 1 becomes 2 on the next frame, and 3 picks a new
	 * phase and resets to 0.
	 */
	public final void updateGroupSlot(int seed) {

		if (game.phase[0] == game.phase[1] && game.slotStates[0] == 0) {
			game.slotStates[0] = 1;
		}

		if (game.phase[0] == 2 && game.phase[1] == 1) {
			// When no spawns remain, the phase pair 2/1 is stepped down so the waiting object
			// still opens.
			if (game.spawned + game.timers[17] == game.maxSpawns && game.slotStates[0] == 0) {
				game.phase[0]--;
				game.slotStates[0] = 1;
			}
		}

		if (game.slotStates[0] == 1) {
			game.slotStates[0] = 2;
		}
		else if (game.slotStates[0] == 3) {
			// New phase 1 to 3. It is forced to 1 when at most one spawn remains, and phase[2] is
			// set to phase[0] - 1.
			game.phase[0] = GameUtils.randomNonNegative(3, seed) + 1;
			game.phase[1] = 0;

			if (game.spawned + game.timers[17] >= game.maxSpawns - 1) {
				game.phase[0] = 1;
			}

			if (game.phase[0] == 1) {
				game.phase[2] = 0;
			}
			else if (game.phase[0] == 2) {
				game.phase[2] = 1;
			}
			else if (game.phase[0] == 3) {
				game.phase[2] = 2;
			}

			game.slotStates[0] = 0;
		}
	}

	/**
	 * Same phase rules as updateGroupSlot, driven by this sprite's own slot and its animation states 42
	 * to 44.
	 */
	public final void updateDoor(Sprite3D[] actors, int index) {

		if (game.phase[0] == game.phase[1] && game.slotStates[actors[index].slotIndex] == 0) {
			game.slotStates[actors[index].slotIndex] = 1;
		}

		if (game.phase[0] == 2 && game.phase[1] == 1) {
			if (game.spawned + game.timers[17] == game.maxSpawns && game.slotStates[actors[index].slotIndex] == 0) {
				game.phase[0]--;
				game.slotStates[actors[index].slotIndex] = 1;
			}
		}

		if (actors[index].stateTimers[0] > actors[index].stateTimers[PERIOD_OFFSET]) {
			switch (actors[index].state) {
				case 0:
					if (game.slotStates[actors[index].slotIndex] == 1) {
						// Opens after 11 periods in slot state 1, then marks the slot 2 so waiting
						// enemies can come out.
						if (actors[index].waitCount >= 10) {
							game.slotStates[actors[index].slotIndex] = 2;
							actors[index].waitCount = 0;
							setState(0, actors[index], 42, 9);
						}
						else {
							actors[index].waitCount++;
						}
					}
					break;
				case 42:
					setState(0, actors[index], 43, 10);
					break;
				case 43:
					if (game.slotStates[actors[index].slotIndex] == 3) {
						// After 6 periods in slot state 3, picks the next phase with the same
						// rules as updateGroupSlot and closes.
						if (actors[index].waitCount >= 5) {
							game.phase[0] = GameUtils.randomNonNegative(3, index) + 1;
							game.phase[1] = 0;

							if (game.spawned + game.timers[17] >= game.maxSpawns - 1) {
								game.phase[0] = 1;
							}

							if (game.phase[0] == 1) {
								game.phase[2] = 0;
							}
							else if (game.phase[0] == 2) {
								game.phase[2] = 1;
							}
							else if (game.phase[0] == 3) {
								game.phase[2] = 2;
							}

							game.slotStates[actors[index].slotIndex] = 0;
							actors[index].waitCount = 0;
							setState(0, actors[index], 44, 10);
						}
						else {
							actors[index].waitCount++;
						}
					}
					break;
				case 44:
					setState(0, actors[index], 0, 5);
					break;
			}
			selectAction(actors[index]);

		}
		else {
			actors[index].stateTimers[0]++;
		}

		if (actors[index].flinchPending == 0) {
			actors[index].moveWithinBounds();
		}
		else {
			actors[index].update();
		}

		actors[index].setPosition(actors[index].worldX - game.viewports[0].x, actors[index].worldY - game.viewports[0].y);
	}

	/**
	 * Breakable objects. Types in the first list turn into state 24 with 1 hit point, and the rest
	 * break in state 13 and mark their slot.
	 */
	public final void updateBreakable(Sprite3D[] actors, int index) {
		if (actors[index].health <= 0) {
			if (actors[index].state == 0) {
				if ((actors[index].npcType == 17) || (actors[index].npcType == 7) ||
					(actors[index].npcType == 15) ||
					(actors[index].npcType == 12) ||
					(actors[index].npcType == 10) || (actors[index].npcType == 11) || (actors[index].npcType == 29)
					) {
					setState(0, actors[index], 24, 15);
					// Setting hit points to 1 keeps this branch from running again on the next
					// frame.
					actors[index].health = 1;
					initNpcKind(actors[index]);
				}
				else {
					if (actors[index].npcType == 6 || actors[index].npcType == 18) {
						if (GameUtils.randomNonNegative(2, index) == 0) {
							spawnReward(game.popupPool, actors[index], 1);
						}
						else {
							spawnPickup(game.pickupPool, actors[index]);
						}
					}
					setState(0, actors[index], 13, 15);
					if (actors[index].slotIndex != -1) {
						game.slotStates[actors[index].slotIndex] = 1;
					}
					initNpcKind(actors[index]);

					if (actors[index].npcType == 8) {
						damageUnitsOnScreen(game.actors, 200);
					}
				}
			}
		}

		// deathHandled makes the break finish only once, after the depth-specific animation has
		// played.
		if (!actors[index].deathHandled &&
			((actors[index].depth == 0 && actors[index].action_index == 1) || (actors[index].depth == 2 && actors[index].action_index == 4))) {
			if (actors[index].finished && actors[index].state == 13) {
				actors[index].deathHandled = true;
				if (actors[index].slotIndex != -1) {
					game.slotStates[actors[index].slotIndex] = 1;
				}
				setState(0, actors[index], 14, 15);
				initNpcKind(actors[index]);
			}
		}

		if (actors[index].finished && actors[index].state == 24) {
			setState(0, actors[index], 14, 15);
			initNpcKind(actors[index]);
		}

		if (actors[index].flinchPending == 0) {
			actors[index].moveWithinBounds();
		}
		else {
			actors[index].update();
		}

		actors[index].setPosition(actors[index].worldX - game.viewports[0].x, actors[index].worldY - game.viewports[0].y);

	}


	// switches the AI state and restarts the timer pair at offset
	private static void setState(int offset, Sprite3D actor, int state,
								 int period) {
		actor.state = state;
		actor.stateTimers[offset] = 0;
		actor.stateTimers[PERIOD_OFFSET + offset] = period;
	}

	private static void setTimers(int offset, Sprite3D actor,
								  int period) {
		actor.stateTimers[offset] = 0;
		actor.stateTimers[PERIOD_OFFSET + offset] = period;
	}


    // ===== NPC kind-specific initialization =====

    private static void initNpcKind(Sprite3D actor) {
        // Only kinds 0 and 13 are set up here. Any other kind returns before the counter reset, so
        // its counters keep their values.
        switch (actor.state) {
            case 0:
                // Prints the enemy kind to standard output each time a kind-0 actor is set up.
                System.out.println(new StringBuffer().append("npc.EnemyKind: ").append(actor.npcType).toString());
                if (actor.npcType == 11) {
                    actor.setAction(1, 0);
                } else if (actor.npcType == 29) {
                    actor.setAction(3, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 13:
                actor.setAction(1, 2);
                break;
            default:
                return;
        }
        actor.direction = 0;
        actor.speedX = 0;
        actor.speedY = 0;
    }

    // ===== Action selection and state assignment =====

    public final void selectAction(Sprite3D actor) {
        // bankOffset selects the alternate action bank 16 entries higher; it applies when npcType is 0 with
        // combo below 5, or npcType is 5 while not visible.
        int bankOffset = 0;
        if (actor.npcType == 0) {
            if (actor.combo < 5) {
                bankOffset = 16;
            }
        } else if (actor.npcType == 5 && !actor.visible) {
            bankOffset = 16;
        }
        // activeOffset adds a second shift of 16 for actors with shieldUp. The two stack: in case 4, with
        // bankOffset = 16 and shieldUp set, the action is 2 + 16 + 16 = 34.
        int activeOffset = 0;
        if (actor.shieldUp) {
            activeOffset = 16;
        }
        // Kinds with no case here keep their current action, and their timers are left untouched.
        switch (actor.state) {
            case 0:
            case 1:
            case 30:
                // The npcType checks for 19–22 and 15 come first, so they win over the combo and
                // kind tests below. Moving a branch changes which action a kind gets.
                if (actor.npcType == 19) {
                    actor.setAction(0, 0);
                } else if (actor.npcType == 20) {
                    actor.setAction(13, 0);
                } else if (actor.npcType == 21) {
                    actor.setAction(1, 0);
                } else if (actor.npcType == 22) {
                    actor.setAction(20, 0);
                } else if (actor.npcType == 15) {
                    actor.setAction(3, 2);
                } else if ((actor.combo == 3 || actor.combo == 9) && actor.state == 30) {
                    if (actor.npcType == 5) {
                        actor.setAction(36, 0);
                    } else {
                        actor.setAction(19, 0);
                    }
                } else if (actor.state == 1 && (actor.npcType == 3 || actor.npcType == 30)) {
                    actor.setAction(14 + bankOffset, 2);
                } else if (actor.state == 1 && actor.npcType == 27) {
                    actor.setAction(5, 2);
                } else if (actor.npcType == 27) {
                    actor.setAction(9, 2);
                } else if (actor.npcType == 16) {
                    actor.setAction(0, 0);
                } else {
                    // This fallback is the only branch in this group that uses both bankOffset and
                    // activeOffset.
                    actor.setAction(0 + bankOffset + activeOffset, 0);
                }
                // All branches of kinds 0, 1 and 30 reset the per-action counters, so the new
                // action starts from a fresh state.
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 2:
                if (actor.npcType == 19) {
                    actor.setAction(12, 0);
                } else if (actor.npcType == 20) {
                    actor.setAction(14, 2);
                    // The player damage and the flags below happen only while x lies strictly
                    // between -hitWidth and 240, and never in mode 2. Outside that range, only the
                    // action changes.
                    if (actor.x > -actor.hitWidth && actor.x < BOUND_WIDTH && this.game.mode != 2) {
                        // The last hurtPlayer argument (value2) is 0 here, 2 for npcType 22 and 1
                        // for npcType 27. Keep each value paired with its branch.
                        hurtPlayer(100, this.game.flags[8], 0, 0);
                        this.game.playerDamaged = true;
                        this.game.player.hitFlash = true;
                        // sprites[73] (player-hit flash) is reset to action 0 on every path that
                        // calls hurtPlayer. The array must therefore hold at least 74 entries.
                        this.game.sprites[73].setAction(0, 0);
                        // This break leaves the switch the same way the break after the if chain
                        // does.
                        break;
                    }
                } else if (actor.npcType == 21) {
                    actor.setAction(4, 2);
                } else if (actor.npcType == 22) {
                    actor.setAction(5, 2);
                    if (actor.x > -actor.hitWidth && actor.x < BOUND_WIDTH && this.game.mode != 2) {
                        hurtPlayer(100, this.game.flags[8], 0, 2);
                        this.game.playerDamaged = true;
                        this.game.player.hitFlash = true;
                        this.game.sprites[73].setAction(0, 0);
                        break;
                    }
                } else if (actor.npcType == 27) {
                    actor.setAction(6, 2);
                    if (actor.x > -actor.hitWidth && actor.x < BOUND_WIDTH && this.game.mode != 2) {
                        hurtPlayer(100, this.game.flags[8], 0, 1);
                        this.game.playerDamaged = true;
                        this.game.player.hitFlash = true;
                        this.game.sprites[73].setAction(0, 0);
                        break;
                    }
                } else {
                    // Unlike the npcType-specific branches, this default path also clears the
                    // counters before the range check.
                    actor.setAction(1 + bankOffset + activeOffset, 0);
                    actor.direction = 0;
                    actor.speedX = 0;
                    actor.speedY = 0;
                    if (actor.x > -actor.hitWidth && actor.x < BOUND_WIDTH && this.game.mode != 2) {
                        // This path passes the actor's own meleeDamage as the damage (first hurtPlayer
                        // argument), not a fixed value.
                        hurtPlayer(actor.meleeDamage, this.game.flags[8], 0, 0);
                        this.game.playerDamaged = true;
                        this.game.player.hitFlash = true;
                        this.game.sprites[73].setAction(0, 0);
                        break;
                    }
                }
                break;
            case 4:
            case 22:
                if (actor.npcType == 27) {
                    actor.setAction(0, 2);
                } else {
                    actor.setAction(2 + bankOffset + activeOffset, 0);
                }
                break;
            case 5:
            case 23:
                if (actor.npcType == 27) {
                    actor.setAction(2, 2);
                } else {
                    actor.setAction(3 + bankOffset + activeOffset, 0);
                }
                break;
            case 6:
                actor.setAction(10 + bankOffset, 0);
                break;
            case 7:
                actor.setAction(10 + bankOffset, 0);
                break;
            case 8:
                // knockedDown is set before the action is picked, so it holds even when no action below
                // is chosen.
                actor.knockedDown = true;
                if (actor.npcType == 3 || actor.npcType == 30) {
                    actor.setAction(8 + bankOffset, 0);
                } else {
                    // speedX is forced to 12 for every npcType except 3 and 30. A direction other
                    // than 4 or 6 keeps the current action.
                    actor.speedX = 12;
                    if (actor.direction == 4) {
                        actor.setAction(8 + bankOffset, 0);
                    } else if (actor.direction == 6) {
                        actor.setAction(9 + bankOffset, 0);
                    }
                }
                break;
            case 9:
                if (actor.npcType == 19) {
                    actor.setAction(8, 2);
                    break;
                } else if (actor.npcType == 20) {
                    actor.setAction(15, 2);
                    break;
                } else if (actor.npcType == 21) {
                    actor.setAction(9, 2);
                    break;
                } else if (actor.npcType == 22) {
                    actor.setAction(20, 2);
                    break;
                } else if (actor.npcType == 27) {
                    actor.setAction(8, 2);
                    break;
                } else if ((actor.loaded || this.game.player.mode == 1 || this.game.powerUp) && actor.npcType != 5) {
                    if (actor.npcType == 3 || actor.npcType == 30) {
                        // The choice depends on the side of x = 120: x above 120 gets action 20,
                        // and x of 120 or less gets 21.
                        if (actor.x > 120) {
                            actor.setAction(20, 2);
                        } else {
                            actor.setAction(21, 2);
                        }
                    } else {
                        actor.setAction(5 + bankOffset, 2);
                    }
                    actor.direction = 0;
                    actor.speedX = 0;
                    actor.speedY = 0;
                } else {
                    actor.setAction(4 + bankOffset, 2);
                    actor.direction = 0;
                    actor.speedX = 0;
                    actor.speedY = 0;
                }
                break;
            case 10:
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                // Counters are cleared before the action is chosen, unlike most other kinds.
                if (actor.npcType == 5) {
                    // specialAttack and knockDownAttack are one-shot: each is cleared right after its special action
                    // is set, so the next call takes the normal action.
                    if (actor.specialAttack) {
                        if (actor.visible) {
                            actor.setAction(34, 2);
                        } else {
                            actor.setAction(35, 2);
                        }
                        actor.specialAttack = false;
                    } else {
                        actor.setAction(7 + bankOffset, 2);
                    }
                } else if (actor.npcType == 3 || actor.npcType == 30) {
                    if (actor.knockDownAttack) {
                        actor.setAction(12, 2);
                        actor.knockDownAttack = false;
                    } else {
                        actor.setAction(7 + bankOffset + activeOffset, 2);
                    }
                } else {
                    actor.setAction(7 + bankOffset + activeOffset, 2);
                }
                break;
            case 11:
                // Example: with maxHealth 10, a form of 2 drops to 1 only when health is 4 or
                // less (integer half of 10 is 5).
                if (actor.form == 2 && actor.health < actor.maxHealth / 2) {
                    actor.form = 1;
                }
                // These early returns skip the counter reset at the end of this case.
                if (actor.npcType == 19) {
                    actor.setAction(6, 2);
                    return;
                }
                if (actor.npcType == 20) {
                    actor.setAction(15, 2);
                    return;
                }
                if (actor.npcType == 21) {
                    actor.setAction(7, 2);
                    return;
                }
                if (actor.shieldUp) {
                    // An actor with shieldUp whose shield has run out (0 or less) is deactivated
                    // here and gets action 20. Otherwise it keeps shieldUp with action 22.
                    if (actor.shield <= 0) {
                        actor.shieldUp = false;
                        actor.setAction(20, 2);
                    } else {
                        actor.setAction(22, 2);
                    }
                } else if (actor.form == 1 && actor.visible) {
                    actor.setAction(4, 2);
                    actor.form = 0;
                    actor.visible = false;
                } else {
                    actor.setAction(6 + bankOffset, 2);
                }
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 13:
                // Only depth 0 and depth 2 choose an action; any other depth keeps the current
                // one.
                if (actor.depth == 0) {
                    actor.setAction(1 + bankOffset, 2);
                }
                if (actor.depth != 2) {
                    break;
                } else {
                    actor.setAction(4 + bankOffset, 2);
                }
                break;
            case 14:
                // Same depth rule as kind 13, with each action shifted up by one.
                if (actor.depth == 0) {
                    actor.setAction(2 + bankOffset, 2);
                }
                if (actor.depth != 2) {
                    break;
                } else {
                    actor.setAction(5 + bankOffset, 2);
                }
                break;
            case 15:
                if (actor.visible) {
                    actor.setAction(32, 0);
                } else {
                    actor.setAction(33, 0);
                }
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 25:
                actor.setAction(10 + bankOffset, 0);
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 26:
                actor.setAction(12 + bankOffset, 2);
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 27:
                actor.setAction(13 + bankOffset, 2);
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 28:
                actor.setAction(14 + bankOffset, 2);
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 29:
                actor.setAction(15 + bankOffset, 2);
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 31:
                actor.setAction(15 + bankOffset, 2);
                actor.direction = 0;
                actor.speedX = 0;
                actor.speedY = 0;
                break;
            case 32:
                // Kinds 32–37 are all marked knockedDown before their action is set.
                actor.knockedDown = true;
                actor.setAction(9, 2);
                break;
            case 33:
                actor.knockedDown = true;
                actor.setAction(16, 2);
                break;
            case 34:
                actor.knockedDown = true;
                actor.setAction(18, 2);
                break;
            case 35:
                actor.knockedDown = true;
                actor.setAction(8, 2);
                break;
            case 36:
                actor.knockedDown = true;
                actor.setAction(15, 2);
                break;
            case 37:
                actor.knockedDown = true;
                actor.setAction(17, 2);
                break;
            case 38:
                actor.setAction(16, 2);
                break;
            case 39:
                // A npcType outside 19–22 leaves the action unchanged.
                if (actor.npcType == 19) {
                    actor.setAction(17, 2);
                } else if (actor.npcType == 20) {
                    actor.setAction(11, 2);
                } else if (actor.npcType == 21) {
                    actor.setAction(19, 2);
                } else if (actor.npcType == 22) {
                    actor.setAction(20, 2);
                }
                break;
            case 40:
                actor.setAction(10, 2);
                break;
            case 42:
                // combo 9 takes precedence over the npcType 15 random choice.
                if (actor.combo == 9) {
                    actor.setAction(1, 2);
                } else if (actor.npcType == 15) {
                    // The random value is kept in phase[3] and narrowed to a byte. The branch
                    // is picked by phase[2], which is not set in this method. Values other than
                    // 0–2 set no action.
                    this.game.phase[3] = GameUtils.randomNonNegative(2, actor.spawnWave);
                    switch (this.game.phase[2]) {
                        case 0:
                            // Each phase[2] value uses its own base action (5, 8 or 11), with
                            // the random value added as an offset.
                            actor.setAction(5 + this.game.phase[3], 2);
                            break;
                        case 1:
                            actor.setAction(8 + this.game.phase[3], 2);
                            break;
                        case 2:
                            actor.setAction(11 + this.game.phase[3], 2);
                            break;
                    }
                } else {
                    actor.setAction(1, 2);
                }
                break;
            case 43:
                if (actor.combo == 9) {
                    actor.setAction(2, 2);
                } else if (actor.npcType == 15) {
                    actor.setAction(2, 2);
                } else {
                    actor.setAction(0, 2);
                }
                break;
            case 44:
                if (actor.combo == 9) {
                    actor.setAction(4, 2);
                } else if (actor.npcType == 15) {
                    this.game.phase[3] = GameUtils.randomNonNegative(2, actor.spawnWave);
                    // A random value of 0 gives action 1; any other value gives action 4.
                    if (this.game.phase[3] == 0) {
                        actor.setAction(1, 2);
                    } else {
                        actor.setAction(4, 2);
                    }
                } else {
                    if (actor.npcType == 19) {
                        actor.setAction(21, 2);
                    } else if (actor.npcType == 21) {
                        actor.setAction(22, 2);
                    } else {
                        actor.setAction(2, 2);
                    }
                }
                break;
            case 45:
                actor.setAction(11 + bankOffset, 0);
                break;
            case 50:
                if (actor.npcType == 28) {
                    actor.setAction(3, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 51:
                if (actor.npcType == 28) {
                    actor.setAction(0, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 52:
                if (actor.npcType == 28) {
                    actor.setAction(6, 2);
                    // Outside mode 2, this damages the player with 300 as the hurtPlayer power.
                    if (this.game.mode != 2) {
                        hurtPlayer(300, this.game.flags[8], 0, 2);
                        // A negative power is clamped here: to 0 normally, or to 1 when
                        // invincible is set. A power of 0 or more is left alone.
                        if (this.game.power < 0) {
                            this.game.power = 0;
                            if (this.game.invincible) {
                                this.game.power = 1;
                            }
                        }
                        this.game.playerDamaged = true;
                        this.game.player.hitFlash = true;
                        this.game.sprites[73].setAction(0, 0);
                        break;
                    }
                } else {
                    actor.setAction(2, 0);
                }
                break;
            case 54:
                if (actor.npcType == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 55:
                if (actor.npcType == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 56:
                if (actor.npcType == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 57:
                if (actor.npcType == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 58:
                if (actor.npcType == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 59:
                if (actor.npcType == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 60:
                if (actor.npcType == 28) {
                    actor.setAction(13, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 61:
                if (actor.npcType == 28) {
                    actor.setAction(3, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 62:
                if (actor.npcType == 28) {
                    actor.setAction(0, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 63:
                if (actor.npcType == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 64:
                // npcType 30 gets no new action; every other npcType except 28 gets action 26.
                if (actor.npcType == 28) {
                    actor.setAction(39, 0);
                } else if (actor.npcType != 30) {
                    actor.setAction(26, 0);
                }
                break;
            case 65:
                // Combos outside 1–8 set no action in this switch.
                switch (actor.combo) {
                    case 1:
                        actor.setAction(5, 0);
                        break;
                    case 2:
                        actor.setAction(5, 0);
                        break;
                    case 3:
                        actor.setAction(6, 0);
                        break;
                    case 4:
                        actor.setAction(6, 0);
                        break;
                    case 5:
                        actor.setAction(27, 2);
                        break;
                    case 6:
                        actor.setAction(31, 2);
                        break;
                    case 7:
                        actor.setAction(34, 2);
                        break;
                    case 8:
                        actor.setAction(37, 2);
                        break;
                }
                // npcType 28 is checked after the combo switch, so it overrides whatever action
                // that switch chose.
                if (actor.npcType == 28) {
                    actor.setAction(33, 2);
                    break;
                }
                break;
            case 66:
                switch (actor.combo) {
                    case 5:
                        actor.setAction(28, 0);
                        break;
                    case 6:
                        actor.setAction(32, 0);
                        break;
                    case 7:
                        actor.setAction(35, 0);
                        break;
                    case 8:
                        actor.setAction(38, 0);
                        break;
                }
                // As in kind 65, these npcType checks run after the combo switch and replace its
                // choice.
                if (actor.npcType == 28) {
                    // Within npcType 28, combo 0 or 1 gives action 32, and any other combo gives
                    // 29.
                    if (actor.combo == 1 || actor.combo == 0) {
                        actor.setAction(32, 0);
                        break;
                    } else {
                        actor.setAction(29, 0);
                        break;
                    }
                } else if (actor.npcType == 13) {
                    actor.setAction(0, 0);
                    break;
                }
                break;
            case 67:
                // Only spawnWave 5 sets an action; every other value keeps the current one.
                switch (actor.spawnWave) {
                    case 5:
                        actor.setAction(11, 2);
                        break;
                }
                break;
            case 68:
                if (actor.npcType == 28) {
                    actor.setAction(34, 0);
                } else {
                    actor.setAction(25, 2);
                }
                break;
            case 69:
                if (actor.npcType == 28) {
                    actor.setAction(4, 2);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 70:
                if (actor.npcType == 28) {
                    actor.setAction(5, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 71:
                if (actor.npcType == 28) {
                    actor.setAction(15, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 72:
                if (actor.npcType == 28) {
                    actor.setAction(16, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 73:
                actor.setAction(3, 0);
                break;
            case 74:
                actor.setAction(7, 2);
                break;
            case 75:
                if (actor.npcType == 28) {
                    actor.setAction(37, 0);
                } else {
                    actor.setAction(2, 0);
                }
                // Unlike kind 2, this player damage has no position check; it runs whenever mode is
                // not 2.
                if (this.game.mode != 2) {
                    hurtPlayer(50, this.game.flags[8], 0, 2);
                    this.game.playerDamaged = true;
                    this.game.player.hitFlash = true;
                    this.game.sprites[73].setAction(0, 0);
                    break;
                }
                break;
            case 76:
                switch (actor.combo) {
                    case 5:
                        actor.setAction(30, 2);
                        break;
                    case 6:
                        actor.setAction(33, 2);
                        break;
                    case 7:
                        actor.setAction(36, 2);
                        break;
                    case 8:
                        actor.setAction(39, 2);
                        break;
                }
                break;
            case 77:
                switch (actor.combo) {
                    case 5:
                        actor.setAction(21, 0);
                        break;
                    case 6:
                        actor.setAction(22, 0);
                        break;
                    case 7:
                        actor.setAction(23, 0);
                        break;
                    case 8:
                        actor.setAction(24, 0);
                        break;
                }
                break;
            case 78:
                if (actor.npcType == 28) {
                    actor.setAction(10, 0);
                } else {
                    actor.setAction(4, 0);
                }
                break;
            case 80:
                if (actor.npcType == 28) {
                    actor.setAction(11, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 81:
                if (actor.npcType == 28) {
                    actor.setAction(0, 0);
                } else {
                    actor.setAction(11, 0);
                }
                break;
            case 82:
                if (actor.npcType == 28) {
                    actor.setAction(38, 0);
                } else {
                    actor.setAction(2, 0);
                }
                // Same unconditional player damage as kind 75, with the same arguments.
                if (this.game.mode != 2) {
                    hurtPlayer(50, this.game.flags[8], 0, 2);
                    this.game.playerDamaged = true;
                    this.game.player.hitFlash = true;
                    this.game.sprites[73].setAction(0, 0);
                    break;
                }
                break;
            case 83:
                if (actor.npcType == 28) {
                    actor.setAction(17, 2);
                    // Only the npcType 28 branch damages the player; other npcType values
                    // only get action 2.
                    if (this.game.mode != 2) {
                        hurtPlayer(300, this.game.flags[8], 0, 2);
                        this.game.playerDamaged = true;
                        this.game.player.hitFlash = true;
                        this.game.sprites[73].setAction(0, 0);
                        break;
                    }
                } else {
                    actor.setAction(2, 0);
                }
                break;
            case 84:
                if (actor.npcType == 28) {
                    actor.setAction(23, 0);
                } else {
                    actor.setAction(4, 0);
                }
                break;
            case 85:
                actor.setAction(9, 0);
                break;
            case 86:
                actor.setAction(20, 0);
                break;
        }
    }

    // ===== Overlap collection =====

    // Stores the pair in the first free slot (marked by -1) of the queue.
    public static void addPair(int[][] chainQ, int target, int idx) {
        for (int i = 0; i < chainQ.length; i++) {
            if (chainQ[i][0] == -1) {
                chainQ[i][0] = target;
                chainQ[i][1] = idx;
                return;
            }
        }
    }

    /**
     * Tests a 4x4 probe around the player against one candidate and queues a hit through addPair.
     * Each inner branch returns, so control never falls from the case-0 group into case 1. Player
     * action values other than 0, 1, 3 and 6 queue nothing.
     */
    public final void collectOverlaps(Sprite3D[][] array, int[][] chainQ, int target, int idx) {
        switch (this.game.player.mode) {
            case 0:
            case 3:
            case 6:
                switch (target) {
                    case -3:
                        // The probe starts 2 units before the player point offset by aimOffsetX and
                        // aimOffsetY. Example: x 100 with aimOffsetX 3 gives a probe covering 101 to
                        // 104.
                        if (GameUtils.collideRect(
                            this.game.player.x - 2 + this.game.player.aimOffsetX,
                            this.game.player.y - 2 + this.game.player.aimOffsetY,
                            4, 4,
                            this.game.viewports[0].blockingRects[0][idx][0] - this.game.viewports[0].x,
                            this.game.viewports[0].blockingRects[0][idx][1] - this.game.viewports[0].y,
                            this.game.viewports[0].blockingRects[0][idx][2],
                            this.game.viewports[0].blockingRects[0][idx][3])) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case -2:
                        if (GameUtils.collideRect(
                            this.game.player.x - 2 + this.game.player.aimOffsetX,
                            this.game.player.y - 2 + this.game.player.aimOffsetY,
                            4, 4,
                            this.game.viewports[0].blockingRects[1][idx][0] - this.game.viewports[0].x,
                            this.game.viewports[0].blockingRects[1][idx][1] - this.game.viewports[0].y,
                            this.game.viewports[0].blockingRects[1][idx][2],
                            this.game.viewports[0].blockingRects[1][idx][3])) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (GameUtils.collideRect(
                            this.game.player.x - 2 + this.game.player.aimOffsetX,
                            this.game.player.y - 2 + this.game.player.aimOffsetY,
                            4, 4,
                            array[target][idx].x + array[target][idx].hitOffsetX,
                            array[target][idx].y + array[target][idx].hitOffsetY,
                            array[target][idx].hitWidth,
                            array[target][idx].hitHeight)) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 1:
                switch (target) {
                    case -3:
                        // Action 1 widens the probe by margin on every side. Example: margin 3
                        // gives a 10x10 box starting 5 units left of the offset point. It also
                        // passes a per-entry clip value to the overlap test.
                        if (GameUtils.collideRect(
                            this.game.player.x - 2 + this.game.player.aimOffsetX - this.game.margin,
                            this.game.player.y - 2 + this.game.player.aimOffsetY - this.game.margin,
                            4 + (this.game.margin * 2), 4 + (this.game.margin * 2),
                            this.game.viewports[0].blockingRects[0][idx][0] - this.game.viewports[0].x,
                            this.game.viewports[0].blockingRects[0][idx][1] - this.game.viewports[0].y,
                            this.game.viewports[0].blockingRects[0][idx][2],
                            this.game.viewports[0].blockingRects[0][idx][3],
                            this.game.slots[0][idx])) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case -2:
                        if (GameUtils.collideRect(
                            this.game.player.x - 2 + this.game.player.aimOffsetX - this.game.margin,
                            this.game.player.y - 2 + this.game.player.aimOffsetY - this.game.margin,
                            4 + (this.game.margin * 2), 4 + (this.game.margin * 2),
                            this.game.viewports[0].blockingRects[1][idx][0] - this.game.viewports[0].x,
                            this.game.viewports[0].blockingRects[1][idx][1] - this.game.viewports[0].y,
                            this.game.viewports[0].blockingRects[1][idx][2],
                            this.game.viewports[0].blockingRects[1][idx][3],
                            this.game.slots[1][idx])) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (GameUtils.collideRect(
                            this.game.player.x - 2 + this.game.player.aimOffsetX - this.game.margin,
                            this.game.player.y - 2 + this.game.player.aimOffsetY - this.game.margin,
                            4 + (this.game.margin * 2), 4 + (this.game.margin * 2),
                            array[target][idx].x + array[target][idx].hitOffsetX,
                            array[target][idx].y + array[target][idx].hitOffsetY,
                            array[target][idx].hitWidth,
                            array[target][idx].hitHeight,
                            array[target][idx].shotOverlap)) {
                            addPair(chainQ, target, idx);
                            // Only action 1 marks the overlapped actor as caughtInBlast; the other action
                            // group queues the pair without locking it.
                            array[target][idx].caughtInBlast = true;
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }

	public int interval;
	
	// Applies the current battle damage to every hit target listed in hits, then clears the hit data.
	public final void applyShotHits(int[][] hits) {
		// Type 0 is a single-target attack. The labeled block ends the whole pass after the first
		// group 0 or 2 entry, or at a -2 or -3 marker. Group 1 and 3 entries do not stop it, so
		// several of them in a row can all be hit.
		if (game.battle.attackType == 0) {
			outer: {
				for (int i = 0; i < hits.length && hits[i][0] != -1; i++) {					
					if (hits[i][0] == 0) {
						// Armor rule used throughout: a hit deals damage minus armour, never less
						// than 0. For example, damage 7 against armour 9 removes nothing.
						game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
								? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
						game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
								: 0;
						game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						break outer;
					} else if (hits[i][0] == -2)
						break outer;
					
					if (hits[i][0] == 1) {
						// A state of 25 to 29 makes a group 1 target ignore this attack entirely;
						// the empty statement is intentional.
						if (game.actors[hits[i][0]][hits[i][1]].state >= 25 && game.actors[hits[i][0]][hits[i][1]].state <= 29);
						else if (game.actors[hits[i][0]][hits[i][1]].shieldUp) {
							// When hitTwice is set, a shieldUp target's shield takes the armored
							// damage twice.
							if (game.actors[hits[i][0]][hits[i][1]].hitTwice)
								game.actors[hits[i][0]][hits[i][1]].shield -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							
							game.actors[hits[i][0]][hits[i][1]].shield -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
									? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						} else {						
							if (game.actors[hits[i][0]][hits[i][1]].npcType == 19)
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							else if (game.actors[hits[i][0]][hits[i][1]].npcType == 20)
								game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health
										- game.actors[hits[i][0]][hits[i][1]].health;
							else if (game.actors[hits[i][0]][hits[i][1]].npcType == 23 || game.actors[hits[i][0]][hits[i][1]].npcType == 28) {
								// Targets with npcType 23 or 28 take a flat tenth of the raw damage
								// and ignore armour. When their combo is 4 or 5 and actor 0 of the
								// same group has state 85 or 86, that actor also loses a quarter
								// of the damage.
								if ((game.actors[hits[i][0]][hits[i][1]].combo == 4 || game.actors[hits[i][0]][hits[i][1]].combo == 5)
										&& (game.actors[hits[i][0]][0].state == 85 || game.actors[hits[i][0]][0].state == 86))
									game.actors[hits[i][0]][0].health -= game.battle.damage / 4;
								
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage / 10;
							} else {	
								// The armored subtraction can stack up to five times here: twice
								// under hitTwice, twice more in the shared steps, and once more in
								// the step after this block, where npcType 5 with blastStatus applies it
								// again. This step is skipped for npcType 19, 20, 23 and 28.
								if (game.actors[hits[i][0]][hits[i][1]].hitTwice) {
									if (game.actors[hits[i][0]][hits[i][1]].npcType == 5 && game.actors[hits[i][0]][hits[i][1]].blastStatus)
										game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
												? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
									
									game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
											? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
								}
								
								if (game.actors[hits[i][0]][hits[i][1]].npcType == 5 && game.actors[hits[i][0]][hits[i][1]].blastStatus)
									game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
											? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
								
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							}
							
							if (game.actors[hits[i][0]][hits[i][1]].npcType == 5 && game.actors[hits[i][0]][hits[i][1]].blastStatus)
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							
							// The clamp applies only to this branch. The npcType 23/28 lord path
							// above can push actor 0's health below zero, since that value is
							// never clamped here.
							game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
									: 0;
							
							// While form is 2, dropping below half of maxHealth moves the
							// target to form 1.
							if (game.actors[hits[i][0]][hits[i][1]].form == 2 && game.actors[hits[i][0]][hits[i][1]].health < game.actors[hits[i][0]][hits[i][1]].maxHealth / 2) {
								game.actors[hits[i][0]][hits[i][1]].form = 1;
								game.actors[hits[i][0]][hits[i][1]].wasHit = true;
							}
							else
								game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						}
					} else if (hits[i][0] == 2) {
						// Group 2 takes raw damage with no armour reduction and no clamp at zero.
						game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage;
						game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						break outer;
					} else if (hits[i][0] == -3)
						break outer;
					
					if (hits[i][0] == 3) {
						// A group 3 target with combo 7 and blastStatus takes double damage.
						game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage * ((game.actors[hits[i][0]][hits[i][1]].combo == 7 && game.actors[hits[i][0]][hits[i][1]].blastStatus) ? 2 : 1);						
						game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
								: 0;
						game.actors[hits[i][0]][hits[i][1]].wasHit = true;
					}
				}
			}
		} else if (game.battle.attackType == 1) {
			for (int i = 0; i < hits.length && hits[i][0] != -1; i++) {					
				if (hits[i][0] == 0) {
					game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage;					
					game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
							: 0;
					game.actors[hits[i][0]][hits[i][1]].wasHit = true;
				} else if (hits[i][0] == -2)
					continue;
				
				if (hits[i][0] == 1) {
					int[] overlap = new int[4];
					// exposedArea starts as the full width times height of the hit rectangle
					// (shotOverlap[2] * shotOverlap[3]). It is reused as scratch space for the
					// area and reset to 0 in the cleanup pass.
					game.actors[hits[i][0]][hits[i][1]].exposedArea = game.actors[hits[i][0]][hits[i][1]].shotOverlap[2]
							* game.actors[hits[i][0]][hits[i][1]].shotOverlap[3];
					
					// For area attacks (type 1), the damage scales with how much of the target's
					// rectangle is still uncovered. exposedArea holds that uncovered area in this
					// pass.
					check: {
						// Subtract the parts of the hit area that earlier targets already cover
						for (int k = i - 1; k >= 0; k--) {
							// Only earlier entries are subtracted, so list order decides which of
							// two overlapping targets takes the full hit. Groups 1 and 3 never
							// shade later entries.
							switch (hits[k][0]) {
								case -3:
								case -2:
									if (GameUtils.collideRect(game.actors[hits[i][0]][hits[i][1]].shotOverlap[0], game.actors[hits[i][0]][hits[i][1]].shotOverlap[1],
											game.actors[hits[i][0]][hits[i][1]].shotOverlap[2], game.actors[hits[i][0]][hits[i][1]].shotOverlap[3],
											game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][0], game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][1],
											game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][2], game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][3],
											overlap))
										 game.actors[hits[i][0]][hits[i][1]].exposedArea-= overlap[2] * overlap[3];
									
									break;
								case 0:
								case 2:
									if (GameUtils.collideRect(game.actors[hits[i][0]][hits[i][1]].shotOverlap[0], game.actors[hits[i][0]][hits[i][1]].shotOverlap[1],
											game.actors[hits[i][0]][hits[i][1]].shotOverlap[2], game.actors[hits[i][0]][hits[i][1]].shotOverlap[3],
											game.actors[hits[k][0]][hits[k][1]].shotOverlap[0], game.actors[hits[k][0]][hits[k][1]].shotOverlap[1],
											game.actors[hits[k][0]][hits[k][1]].shotOverlap[2], game.actors[hits[k][0]][hits[k][1]].shotOverlap[3],
											overlap))
										 game.actors[hits[i][0]][hits[i][1]].exposedArea -= overlap[2] * overlap[3];
									
									break;
								}
						}
						
						// If earlier targets cover the whole area, this one takes no damage. Its
						// blastStatus counter is also left unchanged.
						if (game.actors[hits[i][0]][hits[i][1]].exposedArea <= 0)
							break check;						
						
						if (game.actors[hits[i][0]][hits[i][1]].shieldUp) {
							// Damage is (damage - armour, floored at 0) * 2 * area / (4 +
							// 2*margin)^2, doubled when blastStatus is set. For example, damage 10, armour
							// 4, area 36 and margin 1 give 6*2*36/36 = 12. Integer division
							// truncates after the area term, so small exposed areas can round to
							// zero.
							game.actors[hits[i][0]][hits[i][1]].shield -= (game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
									? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0) * 2 * game.actors[hits[i][0]][hits[i][1]].exposedArea
									/ ((4 + 2 * game.margin) * (4 + 2 * game.margin)) * (game.actors[hits[i][0]][hits[i][1]].blastStatus ? 2 : 1);
							game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						} else {
							if (game.actors[hits[i][0]][hits[i][1]].npcType == 23 || game.actors[hits[i][0]][hits[i][1]].npcType == 28) {
								if ((game.actors[hits[i][0]][hits[i][1]].combo == 4 || game.actors[hits[i][0]][hits[i][1]].combo == 5)
										&& (game.actors[hits[i][0]][0].state == 85 || game.actors[hits[i][0]][0].state == 86))
									game.actors[hits[i][0]][0].health -= 2 * (game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
											? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0)
											* game.actors[hits[i][0]][hits[i][1]].exposedArea / ((4 + 2 * game.margin) * (4 + 2 * game.margin))
											* (game.actors[hits[i][0]][hits[i][1]].blastStatus ? 2 : 1) / 4;								

								game.actors[hits[i][0]][hits[i][1]].health -= 2 * (game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0) * game.actors[hits[i][0]][hits[i][1]].exposedArea
										/ ((4 + 2 * game.margin) * (4 + 2 * game.margin)) * (game.actors[hits[i][0]][hits[i][1]].blastStatus ? 2 : 1) / 10;
							} else {
								game.actors[hits[i][0]][hits[i][1]].health -= 2 * (game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0) * game.actors[hits[i][0]][hits[i][1]].exposedArea
										/ ((4 + 2 * game.margin) * (4 + 2 * game.margin)) * (game.actors[hits[i][0]][hits[i][1]].blastStatus ? 2 : 1);
								
								game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
										: 0;
								game.actors[hits[i][0]][hits[i][1]].wasHit = true;
							}
						}
						
						game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
								: 0;
						
						// Every unflagged hit adds to blastCounters[0]. After four such hits blastStatus turns
						// on, which doubles the area damage above, and blastCounters[1] is set to 50.
						if (!game.actors[hits[i][0]][hits[i][1]].blastStatus)
							game.actors[hits[i][0]][hits[i][1]].blastCounters[0]++;
					
						if (game.actors[hits[i][0]][hits[i][1]].blastCounters[0] >= 4) {
							game.actors[hits[i][0]][hits[i][1]].blastStatus = true;
							game.actors[hits[i][0]][hits[i][1]].blastCounters[0] = 0;
							game.actors[hits[i][0]][hits[i][1]].blastCounters[1] = 50;
						}
					}
				} else if (hits[i][0] == 2) {
					game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage;
					game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
							: 0;
					game.actors[hits[i][0]][hits[i][1]].wasHit = true;
				} else if (hits[i][0] == -3) {
				} else if (hits[i][0] == 3) {
					int[] overlap = new int[4];
					game.actors[hits[i][0]][hits[i][1]].exposedArea = game.actors[hits[i][0]][hits[i][1]].shotOverlap[2]
							* game.actors[hits[i][0]][hits[i][1]].shotOverlap[3];
					
					check: {
						// Subtract the parts of the hit area that earlier targets already cover
						for (int k = i - 1; k >= 0; k--) {
							switch (hits[k][0]) {
								case -3:
								case -2:
									if (GameUtils.collideRect(game.actors[hits[i][0]][hits[i][1]].shotOverlap[0], game.actors[hits[i][0]][hits[i][1]].shotOverlap[1],
											game.actors[hits[i][0]][hits[i][1]].shotOverlap[2], game.actors[hits[i][0]][hits[i][1]].shotOverlap[3],
											game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][0], game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][1],
											game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][2], game.slots[hits[k][0] == -3 ? 0 : 1][hits[k][1]][3],
											overlap))
										 game.actors[hits[i][0]][hits[i][1]].exposedArea-= overlap[2] * overlap[3];
									
									break;
								case 0:
								case 2:
									if (GameUtils.collideRect(game.actors[hits[i][0]][hits[i][1]].shotOverlap[0], game.actors[hits[i][0]][hits[i][1]].shotOverlap[1],
											game.actors[hits[i][0]][hits[i][1]].shotOverlap[2], game.actors[hits[i][0]][hits[i][1]].shotOverlap[3],
											game.actors[hits[k][0]][hits[k][1]].shotOverlap[0], game.actors[hits[k][0]][hits[k][1]].shotOverlap[1],
											game.actors[hits[k][0]][hits[k][1]].shotOverlap[2], game.actors[hits[k][0]][hits[k][1]].shotOverlap[3],
											overlap))
										 game.actors[hits[i][0]][hits[i][1]].exposedArea -= overlap[2] * overlap[3];
									
									break;
								}
						}
						
						// Type 3 targets take undefended area damage, damage * area / (4 +
						// 2*margin)^2. A result that truncates to zero skips the hit, so wasHit
						// is not set.
						if (game.battle.damage * game.actors[hits[i][0]][hits[i][1]].exposedArea / ((4 + 2 * game.margin) * (4 + 2 * game.margin)) <= 0)
							break check;
						
						game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage * game.actors[hits[i][0]][hits[i][1]].exposedArea /
								((4 + 2 * game.margin) * (4 + 2 * game.margin));
						
						game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
								: 0;
						game.actors[hits[i][0]][hits[i][1]].wasHit = true;
					}					
				}
			}
		} else if (game.battle.attackType == 3 || game.battle.attackType == 6) {
			// Types 3 and 6 follow type 0, except that here a group 1 hit also ends the pass, so
			// at most one group 0, 1 or 2 target is hit. Group 0 ignores armour here.
			outer: {
				for (int i = 0; i < hits.length && hits[i][0] != -1; i++) {					
					if (hits[i][0] == 0) {
						game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage;						
						game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
								: 0;
						game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						break outer;
					} else if (hits[i][0] == -2)
						break outer;
					
					if (hits[i][0] == 1) {
						if (game.actors[hits[i][0]][hits[i][1]].state >= 25 && game.actors[hits[i][0]][hits[i][1]].state <= 29);
						else if (game.actors[hits[i][0]][hits[i][1]].shieldUp) {
							if (game.actors[hits[i][0]][hits[i][1]].hitTwice)
								game.actors[hits[i][0]][hits[i][1]].shield -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							
							game.actors[hits[i][0]][hits[i][1]].shield -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
									? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						} else {						
							if (game.actors[hits[i][0]][hits[i][1]].npcType == 19)
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							else if (game.actors[hits[i][0]][hits[i][1]].npcType == 20)
								game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health
										- game.actors[hits[i][0]][hits[i][1]].health;
							else if (game.actors[hits[i][0]][hits[i][1]].npcType == 23 || game.actors[hits[i][0]][hits[i][1]].npcType == 28) {
								if ((game.actors[hits[i][0]][hits[i][1]].combo == 4 || game.actors[hits[i][0]][hits[i][1]].combo == 5)
										&& (game.actors[hits[i][0]][0].state == 85 || game.actors[hits[i][0]][0].state == 86))
									game.actors[hits[i][0]][0].health -= game.battle.damage / 4;
								
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage / 10;
							} else {	
								if (game.actors[hits[i][0]][hits[i][1]].hitTwice) {
									if (game.actors[hits[i][0]][hits[i][1]].npcType == 5 && game.actors[hits[i][0]][hits[i][1]].blastStatus)
										game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
												? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
									
									game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
											? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
								}
								
								if (game.actors[hits[i][0]][hits[i][1]].npcType == 5 && game.actors[hits[i][0]][hits[i][1]].blastStatus)
									game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
											? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
								
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							}
							
							if (game.actors[hits[i][0]][hits[i][1]].npcType == 5 && game.actors[hits[i][0]][hits[i][1]].blastStatus)
								game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage > game.actors[hits[i][0]][hits[i][1]].armour
										? game.battle.damage - game.actors[hits[i][0]][hits[i][1]].armour : 0;
							
							game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
									: 0;
							
							if (game.actors[hits[i][0]][hits[i][1]].form == 2 && game.actors[hits[i][0]][hits[i][1]].health < game.actors[hits[i][0]][hits[i][1]].maxHealth / 2) {
								game.actors[hits[i][0]][hits[i][1]].form = 1;

								game.actors[hits[i][0]][hits[i][1]].wasHit = true;
								break outer;
							}
							
							game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						}
						
						break outer;
					} else if (hits[i][0] == 2) {
						game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage;
						game.actors[hits[i][0]][hits[i][1]].wasHit = true;
						break outer;
					} else if (hits[i][0] == -3)
						break outer;
					
					if (hits[i][0] == 3) {
						game.actors[hits[i][0]][hits[i][1]].health -= game.battle.damage * ((game.actors[hits[i][0]][hits[i][1]].combo == 7 && game.actors[hits[i][0]][hits[i][1]].blastStatus) ? 2 : 1);						
						game.actors[hits[i][0]][hits[i][1]].health = game.actors[hits[i][0]][hits[i][1]].health > 0 ? game.actors[hits[i][0]][hits[i][1]].health
								: 0;
						game.actors[hits[i][0]][hits[i][1]].wasHit = true;
					}
				}
			}
		}
		
		// This cleanup pass ignores the -1 terminator and walks every row, so entries past the end
		// marker are still cleared if their group is 0 to 3, -2 or -3.
		for (int i = 0; i < hits.length; i++) {
			switch (hits[i][0]) {
				case 0:
				case 1:
				case 2:
				case 3:
					GameUtils.initArray(game.actors[hits[i][0]][hits[i][1]].shotOverlap, 0);
					game.actors[hits[i][0]][hits[i][1]].exposedArea = 0;
					break;
				case -2:
				case -3:
					GameUtils.initArray(game.slots, 0);
					break;
			}
		}
		
		// Resetting every entry to -1 leaves the list empty, so the next call's loops stop at once
		// unless new hits are written first.
		GameUtils.initArray(hits, -1);
	}
	
	/**
	 * Copies every buffered point that lies inside rect into the ring of slot rows for the given
	 * slot. next[slot] is the write cursor and wraps at the ring length, so once the ring is full
	 * the oldest rows are overwritten. count must not exceed buffer.length.
	 */
	public static void addTargets(int[] next, int[][][] slots, short[] rect, int slot, int[][] buffer, int count) {
		for (int j = 0; j < count; j++)
			if (GameUtils.collidePoint(buffer[j][0], buffer[j][1], rect, 1, 1)) {
				slots[slot][next[slot]][0] = buffer[j][0];
				slots[slot][next[slot]][1] = buffer[j][1];
				next[slot] = (next[slot] + 1) % slots[slot].length;
			}
	}
	
	/**
	 * Claims the first free row, one whose column 0 is -1 or below, and fills it from the actor's
	 * position (x, y), 20 above it. Column 0 is written last and set to 0 to mark the row as used.
	 * Nothing is written when no row is free.
	 */
	private static void addScorePopup(int[][] rows, int value, Sprite3D actor) {
		for (int i = 0; i < rows.length; i++)
			if (rows[i][0] <= -1) {
				rows[i][1] = actor.x;
				rows[i][2] = actor.y - 20;
				rows[i][3] = 0;
				rows[i][4] = -4;
				rows[i][5] = 8;
				rows[i][6] = value;
				rows[i][0] = 0;
				break;
			}
	}
	
    public final void updateCharger(Sprite3D actors[], int index) {
        int speed = 8;
        // The hurt flag trips once health falls below a third of maxHealth; with maxHealth 90 that is
        // any health of 29 or less. Integer division rounds the threshold down.
        if (actors[0].health < ((actors[0].maxHealth) / 3)) {
            if (actors[0].furyStage == 0) {
                actors[0].furyStage = 1;//flag hurt
            }
        }
        // Every furyStage above zero doubles the move speed from 8 to 16 for this tick, so all
        // speedX assignments below pick up the faster value.
        if (actors[0].furyStage > 0) {
            speed = 16;
        }

        // each actor waits until its timer reaches the delay set by setState, then picks its next action
        switch (index) {
            case 0: {
                // stateTimers[0] counts ticks and stateTimers[10] holds the wait set by setState; until
                // the count reaches the wait, the only work is the increment in the else branch.
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case 50:
                            actors[index].speedX = speed;
                            actors[index].direction = 6;
                            actors[index].loaded = false;
                            actors[index].wasHit = false;
                            actors[index].flinchPending = 0;
                            actors[index].deathHandled = false;
                            if (actors[index].x >= 25) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 51, 10);
                            } else {
                                setState(0, actors[index], 50, 2);
                            }
                            break;
                        case 51:
                            actors[index].speedX = 0;
                            actors[index].speedY = 0;
                            setState(0, actors[index], 69, 5);
                            break;
                        case 52:
                            // furyStage 2 and 3 repeat action 52 two more times, then reset to 1,
                            // so a hurt actor 0 plays 52 three times in a row before it moves on
                            // to 75.
                            if (actors[index].furyStage == 2) {
                                setState(0, actors[index], 52, 10);
                                actors[index].furyStage++;
                            } else if (actors[index].furyStage == 3) {
                                setState(0, actors[index], 52, 10);
                                actors[index].furyStage = 1;
                            } else {
                                setState(0, actors[index], 75, 5);
                                actors[index].speedX = speed;
                                actors[index].direction = 6;
                            }
                            break;
                        case 53:
                            setState(0, actors[index], 63, 20);
                            break;
                        case 56:
                        case 57:
                            actors[index].speedX = speed;
                            if (actors[index].x >= 260) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 81, 10);
                            } else {
                                setState(0, actors[index], 57, 2);
                            }
                            break;
                        case 60:
                            actors[index].speedX = -speed;
                            if (actors[index].x <= 25) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 80, 10);
                            } else {
                                setState(0, actors[index], 60, 2);
                            }
                            break;
                        case 61:
                            actors[index].speedX = speed;
                            if (actors[index].x >= 25) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 51, 10);
                            } else {
                                setState(0, actors[index], 61, 2);
                            }
                            break;
                        case 62:
                            if (actors[index].x > 25) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 80, 2);
                            } else {
                                setState(0, actors[index], 61, 2);
                            }
                            break;
                        case 63:
                            setState(0, actors[index], 51, 30);
                            break;
                        case 69: {
                            // The seeded draw over 2 gives 0 or 1, so this is an even split
                            // between charging right (75) and using action 52.
                            if (GameUtils.randomNonNegative(2, index) == 0) {
                                setState(0, actors[index], 75, 5);
                                actors[index].speedX = speed;
                                actors[index].direction = 6;
                            } else if (actors[index].furyStage == 1) {
                                // Only the first 52 after getting hurt enters the repeat cycle.
                                // Once furyStage goes back to 1 it cycles again, because 69 sets
                                // it to 2 each time.
                                actors[index].furyStage = 2;
                                setState(0, actors[index], 52, 10);
                            } else {
                                setState(0, actors[index], 52, 30);
                            }
                            break;
                        }
                        case 70:
                            setState(0, actors[index], 61, 10);
                            break;
                        case 71: {
                            // This mirrors case 69 for the left side: 82 charges with negative
                            // speed and 83 takes the repeat cycle through furyStage 2 and 3.
                            if (GameUtils.randomNonNegative(2, index) == 0) {
                                setState(0, actors[index], 82, 5);
                                actors[index].speedX = -speed;
                                actors[index].direction = 6;
                            } else if (actors[index].furyStage == 1) {
                                actors[index].furyStage = 2;
                                setState(0, actors[index], 83, 10);
                            } else {
                                setState(0, actors[index], 83, 30);
                            }
                            break;
                        }
                        case 72:
                            setState(0, actors[index], 60, 10);
                            break;
                        case 73:
                            setState(0, actors[index], 51, 30);
                            break;
                        case 75:
                            // chargeStopRight (260 by default) is the right-hand stop that cases 56 and 57
                            // hard-code; the charge stops once x > chargeStopRight. Changing the field
                            // moves only this charge's stop.
                            if (actors[index].x > chargeStopRight) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 81, 30);
                            } else {
                                setState(0, actors[index], 75, 10);
                            }
                            break;
                        // There is no break here, so 78 falls through into 84. Both leave the
                        // actor stopped with game.encounterOver set to 1. Neither calls setState, so the
                        // actor holds its action.
                        case 78:
                            actors[index].speedX = 0;
                            actors[index].speedY = 0;
                            game.encounterOver = 1;
                        case 84:
                            actors[index].speedX = 0;
                            actors[index].speedY = 0;
                            game.encounterOver = 1;
                            break;
                        case 80:
                            actors[index].speedX = 0;
                            actors[index].speedY = 0;
                            setState(0, actors[index], 71, 5);
                            break;
                        case 81:
                            if (actors[index].x < 25) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 80, 2);
                            } else {
                                setState(0, actors[index], 60, 2);
                            }
                            break;
                        case 82:
                            // chargeStopLeft defaults to -200, which lets the left charge run well off
                            // the left edge before the actor turns around in 62.
                            if (actors[index].x < chargeStopLeft) {
                                actors[index].speedX = 0;
                                setState(0, actors[index], 62, 30);
                            } else {
                                setState(0, actors[index], 82, 10);
                            }
                            break;
                        case 83:
                            if (actors[index].furyStage == 2) {
                                setState(0, actors[index], 83, 10);
                                actors[index].furyStage++;
                            } else if (actors[index].furyStage == 3) {
                                setState(0, actors[index], 83, 10);
                                actors[index].furyStage = 1;
                            } else {
                                setState(0, actors[index], 82, 5);
                                actors[index].speedX = -speed;
                                actors[index].direction = 6;
                            }
                            break;
                        case 85: {
                            // holdCounters[1] is shared by 85 and 86 and reset to 0 when it
                            // reaches 10, so each hold runs 10 steps of 7 ticks before the actor
                            // leaves it.
                            game.holdCounters[1]++;
                            if (game.holdCounters[1] >= 10) {
                                game.holdCounters[1] = 0;
                                setState(0, actors[index], 51, 7);
                            } else {
                                setState(0, actors[index], 85, 7);
                            }
                            break;
                        }
                        case 86: {
                            game.holdCounters[1]++;
                            if (game.holdCounters[1] >= 10) {
                                game.holdCounters[1] = 0;
                                setState(0, actors[index], 80, 7);
                            } else {
                                setState(0, actors[index], 86, 7);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // selectAction runs after every decision tick, including ones where state was
                    // left unchanged.
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            }
            case 1: {

                //state -> an actionID
                if (game.mode != 7) {
                    // holdCounters[0] only advances while actor 1 idles in 64, actor 0 is not
                    // holding in 85 or 86, and the game state is not 7. It caps at 300.
                    if (actors[0].state != 85 && actors[0].state != 86) {
                        if (game.holdCounters[0] < 300) {
                            if (actors[index].state == 64) {

                                game.holdCounters[0]++;
                            }
                        }
                    }
                }

                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case 64:
                            // Resetting both scales to 1 keeps actor 1 from meeting the death test
                            // at the end of updateCharger while it waits.
                            actors[index].health = 1;
                            actors[index].maxHealth = 1;

                            // After 300 counted ticks actor 1 is placed at (30, 80) and starts the
                            // 65 to 66 sequence. The counter restarts from 0 for the next cycle.
                            if (game.holdCounters[0] >= 300) {
                                actors[index].worldX = 30;
                                actors[index].worldY = 80;
                                setState(0, actors[index], 65, 10);
                                game.holdCounters[0] = 0;
                            }
                            break;
                        case 65:
                            setState(0, actors[index], 66, 10);
                            break;
                        case 66:
                            setState(0, actors[index], 66, 8);
                            break;

                        case 67:
                            game.shakeRequested = true;
                            spawnBurst(game.burstPool, actors[index], 0, 0);
                            // Each pass through 67 consumes one from counters[3] and shakes the
                            // screen through game.shakeRequested, which scrollShake then handles.
                            counters[3]--;
                            setState(0, actors[index], 64, 50);
                            break;
                        case 68: {
                            // Actor 1 falls 16 per step until y reaches 200 minus landingOffset. With
                            // landingOffset 0, it lands at y of 200 or more.
                            if (actors[index].y < (200 - landingOffset)) {
                                actors[index].speedY = 16;
                                actors[index].direction = 8;
                                setState(0, actors[index], 68, 1);
                            } else {
                                // Landing only ends the stage (state 7 plus a transition) when
                                // actor 0's worldX is between -10 and 80 exclusive and actor 0 is
                                // not in the 78 defeat action. Otherwise it keeps re-arming 68
                                // every tick.
                                if (actors[0].worldX > -10 && actors[0].worldX < 80 && actors[0].state != 78) {
                                    actors[index].speedY = 0;
                                    game.mode = 7;
                                    setFrameBytes(0, 0, 36);
                                } else {
                                    actors[index].speedY = 0;
                                    setState(0, actors[index], 68, 1);
                                }

                            }
                            break;
                        }
                        case 76: {
                            // Setting health equal to maxHealth refills it fully. The shift of 56
                            // left and 66 down is applied to both x/y and worldX/worldY so the drawn
                            // and stored positions stay in step.
                            actors[index].health = ((actors[index].maxHealth));
                            actors[index].x -= (40 + 16);
                            actors[index].y += 66;
                            actors[index].worldX -= (40 + 16);
                            actors[index].worldY += 66;
                            setState(0, actors[index], 77, 10);
                            break;
                        }
                        case 77: {
                            setState(0, actors[index], 67, 3);
                            break;
                        }
                        default:
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            }
            case 3: {
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case 64:
                            // Actor 3 only appears while actor 1 is in 66, placed 10 left of and
                            // 10 above actor 1. partOffsetX and partOffsetY are overwritten here each
                            // time.
                            if (actors[1].state == 66) {
                                partOffsetX = 10;
                                partOffsetY = 10;
                                actors[index].worldX = actors[1].worldX - partOffsetX;
                                actors[index].worldY = actors[1].worldY - partOffsetY;
                                setState(0, actors[index], 66, 2);
                            }
                            break;
                        case 66:
                            if (actors[1].state == 66) {
                                setState(0, actors[index], 66, 2);
                            } else {
                                // Parking at (-100, -100) moves the helper off screen until actor
                                // 1 re-enters 66.
                                actors[index].worldX = -100;
                                actors[index].worldY = -100;
                                setState(0, actors[index], 64, 2);
                            }
                            break;
                        default:
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            }
            case 4: {
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case 64:
                            // Actors 4 and 5 follow actor 0's hold actions: the x offset is 58 for
                            // 85 and 141 for 86, with a fixed y offset of 30. Actor 5 uses 90/115
                            // and 60.
                            if (actors[0].state == 85) {
                                actors[index].worldX = actors[0].worldX + 58;
                                actors[index].worldY = actors[0].worldY + 30;
                                setState(0, actors[index], 66, 2);
                            } else if (actors[0].state == 86) {
                                actors[index].worldX = actors[0].worldX + 141;
                                actors[index].worldY = actors[0].worldY + 30;
                                setState(0, actors[index], 66, 2);
                            }
                            break;
                        case 66:
                            if (actors[0].state == 85 || actors[0].state == 86) {
                                setState(0, actors[index], 66, 2);
                            } else {
                                actors[index].worldX = -100;
                                actors[index].worldY = -100;
                                setState(0, actors[index], 64, 2);
                            }
                            break;
                        default:
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            }
            case 5: {
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case 64:
                            if (actors[0].state == 85) {
                                actors[index].worldX = actors[0].worldX + 90;
                                actors[index].worldY = actors[0].worldY + 60;
                                setState(0, actors[index], 66, 2);
                            } else if (actors[0].state == 86) {
                                actors[index].worldX = actors[0].worldX + 115;
                                actors[index].worldY = actors[0].worldY + 60;
                                setState(0, actors[index], 66, 2);
                            }
                            break;
                        case 66:
                            if (actors[0].state == 85 || actors[0].state == 86) {
                                setState(0, actors[index], 66, 2);
                            } else {
                                actors[index].worldX = -100;
                                actors[index].worldY = -100;
                                setState(0, actors[index], 64, 2);
                            }
                            break;
                        default:
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            }
            default:
                break;
        }
        // The death branch fires when health reaches 0 for actor 0 (unless it is already in 78 or
        // 84), or for any actor in 66 or 77. The && binds tighter than ||, which is why index
        // == 0 only qualifies the 78/84 check.
        if (actors[index].health <= 0 && ((index == 0 && (actors[0].state != 78 && actors[0].state != 84) || actors[index].state == 66) || actors[index].state == 77)) {
            if (index > 0) {
                setState(0, actors[index], 68, 1);
            } else {
                // The states in this list are the ones that run at ground level, and they lead to
                // the 78 defeat. Any other state gets the 84 variant. Both hold for 50 ticks.
                if (actors[index].state != 62
                 && actors[index].state != 51
                 && actors[index].state != 50
                 && actors[index].state != 52
                 && actors[index].state != 61
                 && actors[index].state != 69
                 && actors[index].state != 63
                 && actors[index].state != 70
                 && actors[index].state != 75) {
                    actors[index].speedX = 0;
                    setState(0, actors[0], 84, 50);
                } else {
                    actors[index].speedX = 0;
                    setState(0, actors[0], 78, 50);
                }
            }
            // Clamping health to 0 keeps negative values from leaking out. Both the actor itself
            // and actor 0 are refreshed because setState may have changed actor 0.
            actors[index].health = 0;
            selectAction(actors[index]);
            selectAction(actors[0]);
        } else if ((actors[index].state != 9 || !actors[index].finished || actors[index].deathHandled) && index == 0) {
            // While the scene scrolls, actor 0 at depth 1 loses a fifth of maxHealth each tick if it
            // is inside the visible band from -hitWidth to 240. With maxHealth 100 that is 20 per
            // tick, or five ticks to reach 0.
            if (game.screenClear && actors[index].depth == 1 && index == 0
             && actors[index].x >= -actors[index].hitWidth && actors[index].x <= BOUND_WIDTH) {
                actors[index].health -= ((actors[index].maxHealth) / 5);
                if (actors[index].health < 0) {
                    actors[index].health = 0;
                }
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            }
        }
        // A flinchPending of 0, which case 50 sets, selects the bounded move; any other value uses the
        // plain update.
        if (actors[index].flinchPending == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }
        // Screen position is the stored world position minus the camera scroll (game.viewports[0].x/y),
        // the same mapping that applyCamera uses.
        actors[index].setPosition(actors[index].worldX - game.viewports[0].x, actors[index].worldY - game.viewports[0].y);
    }

    public final void applyCamera(Sprite3D x) {
        x.setPosition(x.worldX - game.viewports[0].x, x.worldY - game.viewports[0].y);
    }

    public final void updatePickups(Sprite3D pickups[]) {
        for (int i = 0; i < pickups.length; i++) {
            if (pickups[i].shown) {
                // pickupTicks[0] is a tick counter and pickupTicks[1] is its end value (25 from spawnPickup).
                // Equality marks the moment the pickup's value is granted and its slot is freed.
                if (pickups[i].pickupTicks[0] == pickups[i].pickupTicks[1]) {
                    //at this point, grant the value of the pickup
                    if (pickups[i].pickupType[0] == 0) { //hp
                        // Amount is (pickupType[1] + 1) times 5. A kind-0 pickup always has
                        // pickupType[1] of 0, so it gives 5. A tier-4 pickup gives 25. Totals are
                        // capped at 999.
                        game.hp += (pickups[i].pickupType[1] + 1) * 5;
                        if (game.hp >= 999) {
                            game.hp = 999;
                        }
                        switch (game.player.mode) {
                            case 1: {
                                game.player.barCap = game.hpMax;
                                // In HUD mode 1, barExcess holds the amount above the maximum. It
                                // goes negative while hp is below hpMax.
                                game.player.barExcess = game.hp - game.hpMax;
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (pickups[i].pickupType[0] == 1) { //energy
                        game.energy += (pickups[i].pickupType[1] + 1) * 5;
                        if (game.energy >= 999) {
                            game.energy = 999;
                        }
                        switch (game.player.mode) {
                            case 1: {
                                game.player.barCap = game.energyMax;
                                game.player.barExcess = game.energy - game.energyMax;
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (pickups[i].pickupType[0] == 2) { //life
                        game.items[4]++;
                        if (game.items[4] >= 99) {
                            game.items[4] = 99;
                        }
                    }
                    pickups[i].shown = false;
                } else {
                    // pickupTicks[0] as the tick index picks the animation frame for ticks 0 to 9 and
                    // 15. Ticks 10 to 14 step a fifth of the flightVector, which moves the
                    // pickup roughly toward (20, 300). Integer division loses the remainder.
                    switch (pickups[i].pickupTicks[0]) {
                        case 0:
                        case 1:
                        case 4:
                        case 5:
                        case 8:
                        case 9: {
                            if (pickups[i].pickupType[0] == 2) {
                                pickups[i].setAction(29, 2);
                            } else {
                                pickups[i].setAction(pickups[i].pickupType[0] + 21, 2);
                            }
                            break;
                        }
                        case 2:
                        case 3:
                        case 6:
                        case 7: {
                            pickups[i].setAction(27, 2);
                            break;
                        }
                        case 10: {
                            pickups[i].x += pickups[i].flightVector[0] / 5;
                            pickups[i].y += pickups[i].flightVector[1] / 5;
                            pickups[i].worldX += pickups[i].flightVector[0] / 5;
                            pickups[i].worldY += pickups[i].flightVector[1] / 5;

                            break;
                        }
                        case 11: {
                            pickups[i].x += pickups[i].flightVector[0] / 5;
                            pickups[i].y += pickups[i].flightVector[1] / 5;
                            pickups[i].worldX += pickups[i].flightVector[0] / 5;
                            pickups[i].worldY += pickups[i].flightVector[1] / 5;
                            break;
                        }
                        case 12: {
                            pickups[i].x += pickups[i].flightVector[0] / 5;
                            pickups[i].y += pickups[i].flightVector[1] / 5;
                            pickups[i].worldX += pickups[i].flightVector[0] / 5;
                            pickups[i].worldY += pickups[i].flightVector[1] / 5;
                            break;
                        }
                        case 13: {
                            pickups[i].x += pickups[i].flightVector[0] / 5;
                            pickups[i].y += pickups[i].flightVector[1] / 5;
                            pickups[i].worldX += pickups[i].flightVector[0] / 5;
                            pickups[i].worldY += pickups[i].flightVector[1] / 5;
                            break;
                        }
                        case 14: {
                            pickups[i].x += pickups[i].flightVector[0] / 5;
                            pickups[i].y += pickups[i].flightVector[1] / 5;
                            pickups[i].worldX += pickups[i].flightVector[0] / 5;
                            pickups[i].worldY += pickups[i].flightVector[1] / 5;
                            break;
                        }
                        case 15: {
                            if (pickups[i].pickupType[0] == 2) {
                                pickups[i].setAction(27, 2);
                            } else {
                                switch (pickups[i].pickupType[1]) {
                                    case 0: {
                                        pickups[i].setAction(32, 2);
                                        break;
                                    }
                                    case 1: {
                                        pickups[i].setAction(23, 2);
                                        break;
                                    }
                                    case 2: {
                                        pickups[i].setAction(31, 2);
                                        break;
                                    }
                                    case 3: {
                                        pickups[i].setAction(24, 2);
                                        break;
                                    }
                                    case 4: {
                                        pickups[i].setAction(30, 2);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    pickups[i].update();
                    pickups[i].pickupTicks[0]++;
                }
            }
        }
    }

    private void spawnPickup(Sprite3D pool[], Sprite3D source) {
        for (int i = 0; i < pool.length; i++) {
            if (!pool[i].shown) {
                pool[i].shown = true;

                pool[i].x = (source.x + 17);
                pool[i].y = (source.y + 18);
                pool[i].worldX = (source.worldX + 7);
                pool[i].worldY = (source.worldY + 18);

                // Kind is 0 or 1 from a draw over 2, so kind 2 is never produced here. When
                // flags[6] is 0, kind 1 becomes kind 0.
                pool[i].pickupType[0] = GameUtils.randomNonNegative(2, i);
                if (game.flags[6] == 0) {
                    if (pool[i].pickupType[0] == 1) {
                        pool[i].pickupType[0] = 0;
                    }
                }
                // Kind 0 always uses tier 0. Other kinds use tiers 1 to 4.
                pool[i].pickupType[1] = (pool[i].pickupType[0] == 0 ? 0 : GameUtils.randomNonNegative(4, i) + 1);
                if (pool[i].pickupType[0] == 2) {
                    pool[i].setAction(29, 2);
                } else {
                    pool[i].setAction(pool[i].pickupType[0] + 21, 2);
                }
                pool[i].depth = source.depth;

                if (pool[i].pickupType[0] == 0) {
                    // The flightVector holds the vector from the spawn point to (20, 300). All three
                    // kinds use the same target, and the updatePickups travel ticks take fifths of
                    // it.
                    pool[i].flightVector[0] = 20 - pool[i].x;
                    pool[i].flightVector[1] = 300 - pool[i].y;
                } else if (pool[i].pickupType[0] == 1) {
                    pool[i].flightVector[0] = 20 - pool[i].x;
                    pool[i].flightVector[1] = 300 - pool[i].y;
                } else if (pool[i].pickupType[0] == 2) {
                    pool[i].flightVector[0] = 20 - pool[i].x;
                    pool[i].flightVector[1] = 300 - pool[i].y;
                }
                // Resetting the tick counter and setting the end value to 25 starts the pickup's
                // lifetime. If every slot is busy, nothing spawns.
                pool[i].pickupTicks[0] = 0;
                pool[i].pickupTicks[1] = 25;
                pool[i].pickupTicks[2] = 1;
                pool[i].pickupTicks[3] = 0;
                return;
            }
        }
    }

    private void spawnReward(Sprite3D pool[], Sprite3D source, int action) {
        spawnRewardPopup(pool, source, action);
        int reward = 0;
        if (source.npcType == 27 || source.npcType == 19 || source.npcType == 21) {
            reward = 50;
        } else {
            if (source.npcType == 6 || source.npcType == 18) {
                // For types 6 and 18 the reward is 25 or 50, added to both coins and cash. Types
                // 19, 21 and 27 give a fixed 50. The others read killPoints at index npcType*2, or
                // npcType*2+1 when bonusKill is clear.
                reward = ((GameUtils.randomNonNegative(2, 0L) + 1) * 25);
                game.coins += reward;
                game.cash += reward;
            } else {
                if (source.bonusKill) {
                    reward = Tables.killPoints[source.npcType * 2];
                } else {

                    reward = Tables.killPoints[source.npcType * 2 + 1];
                }
                source.killPoints = reward;
            }
        }
        addScorePopup(game.scorePopups, reward, source);
    }

    private static void spawnRewardPopup(Sprite3D pool[], Sprite3D source, int action) {
        // The first free slot is claimed. If every slot is busy, nothing is fired.
        for (int i = 0; i < pool.length; i++) {
            if (!pool[i].shown) {
                pool[i].shown = true;
                pool[i].worldX = source.worldX;
                pool[i].worldY = source.worldY;
                pool[i].setAction(action, 2);
                pool[i].depth = source.depth;
                return;
            }
        }
    }

    public final void updateRewardPopups(Sprite3D popups[]) {
        for (int i = 0; i < popups.length; i++) {
            if (popups[i].shown) {
                if (popups[i].finished) {
                    popups[i].shown = false;
                    if (popups[i].action_index == 0) {
                        game.kills++;
                    } else if (popups[i].action_index == 1) {
                    }
                } else {
                    popups[i].setPosition(popups[i].worldX - game.viewports[0].x, popups[i].worldY - game.viewports[0].y);
                    popups[i].update();
                }

            }
        }
    }

    private static void spawnBurst(Sprite3D pool[], Sprite3D source, int dx, int dy) {
        for (int i = 0; i < pool.length; i++) {
            if (!pool[i].shown) {
                pool[i].shown = true;

                // Each burst slot adds its own offsets. Type 5 bursts carry 150 damage and all
                // others carry 100; updateBursts passes this value on to hurtPlayer.
                pool[i].worldX = (source.worldX + dx + pool[i].hitWidth);
                pool[i].worldY = (source.worldY + dy + pool[i].hitHeight);
                pool[i].setAction(0, 2);
                if (source.npcType == 5) {
                    pool[i].burstDamage = 150;
                } else {
                    pool[i].burstDamage = 100;
                }
                if (source.npcType == 5) {
                } else if (source.npcType == 0 || source.npcType == 1 || source.npcType == 2 || source.npcType == 3
                 || source.npcType == 30 || source.npcType == 25 || source.npcType == 26) {
                }
                return;
            }
        }
    }

    public final void updateBursts(Sprite3D bursts[]) {
        for (int i = 0; i < bursts.length; i++) {
            if (bursts[i].shown) {
                if (bursts[i].finished && game.mode != 2) {
                    bursts[i].shown = false; //release
                    bursts[i].setPosition(-100, -100);
                } else { //assign the actual position of the sprite
                    // the first frame of a burst deals its damage to the player
                    if (bursts[i].frame_index == 0 && game.mode != 2) {
                        game.playerDamaged = true;
                        game.player.hitFlash = true;
                        game.sprites[73].setAction(0, 0);
                        hurtPlayer(bursts[i].burstDamage, game.flags[8], 1,
                         game.direction > 0 ? 2 : 1
                        );
                    }
                    bursts[i].setPosition(bursts[i].worldX - game.viewports[0].x, bursts[i].worldY - game.viewports[0].y);
                    bursts[i].update();
                }
            }
        }
    }

    public final void scrollShake() {
        // When the shake tick count reaches shakeCounters[16], the accumulated shift is undone so
        // the camera returns to where it started. Alternating signs keep the drift small.
        if (game.shakeCounters[6] == game.shakeCounters[16]) {
            game.viewports[0].x -= game.viewports[0].shift;
            game.viewports[0].offsetX = 0;
            game.viewports[0].shift = 0;
            game.shakeCounters[6] = 0;
            game.shakeRequested = false;
        } else {
            if (game.shakeRequested) {
                if ((game.shakeCounters[6] % 2) == 0) {
                    game.viewports[0].offsetX = GameUtils.randomNonNegative(8);
                } else {
                    game.viewports[0].offsetX = -GameUtils.randomNonNegative(8);
                }
                game.viewports[0].shift += game.viewports[0].offsetX;
                game.shakeCounters[6]++;
            }
        }

    }

    public final void damageUnitsOnScreen(Sprite3D groups[][], int damage) {
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups[i].length; j++) {
                // Only groups 1 and 3 are hit, and only members that still have health and lie on
                // screen. health is clamped at 0 instead of going negative.
                if (i == 1 || i == 3) {//choose which enemy types to affect
                    if (groups[i][j].health > 0 && groups[i][j].x >= 0 && groups[i][j].x <= BOUND_WIDTH - groups[i][j].hitWidth) {
                        if (groups[i][j].health > (damage)) {
                            groups[i][j].health -= damage;
                        } else {
                            groups[i][j].health = 0;
                        }
                        groups[i][j].wasHit = true;
                    }
                }
            }
        }

    }

    private void hurtPlayer(int power, int type, int value, int value2) {
        if (!game.invincible && game.player.mode != 6) {
            if (game.player.mode == 5) {
                if (game.powerMode) {
                    game.player.weaponSprite.setAction(13, 0);
                } else {
                    switch (value2) {
                        case 0: {
                            switch (type) {
                                case 1: {
                                    // Damage is scaled by value2 (direction) and type. For
                                    // example, power 100 with value2 2 and type 4 removes 30.
                                    // Integer math rounds toward zero.
                                    game.power -= ((power * 3) / 10);
                                    break;
                                }
                                case 2:
                                case 3:
                                case 4: {
                                    game.power -= 0;
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 1: {
                            switch (type) {
                                case 1: {
                                    game.power -= ((power * 2) / 3);
                                    break;
                                }
                                case 2: {
                                    game.power -= ((power / 2));
                                    break;
                                }
                                case 3:
                                case 4: {
                                    game.power -= 0;
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 2: {
                            switch (type) {
                                case 1:
                                case 2: {
                                    game.power -= power;
                                    break;
                                }
                                case 3: {
                                    game.power -= ((power / 3));
                                    break;
                                }
                                case 4: {
                                    game.power -= ((power * 3) / 10);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    game.player.weaponSprite.setAction((value == 0 ? 12 : 13), 0);
                }
            } else {
                if (game.powerMode) {
                    if (game.power >= (game.powerMax / 2)) {
                        // Outside HUD mode 5 the multiplier is 0, so power is not reduced there.
                        game.power -= (power * 0);
                    }
                } else {
                    game.power -= (power * 0);
                }
            }
            // Below 150 power with spare lives, one life is spent to grant invincibility and reset
            // invincibleTicks[0].
            if ((game.power < 150) && game.items[4] > 0) {
                game.invincible = true;
                game.invincibleTicks[0] = 0;
                game.items[4]--;
            }
        }
        // Power never ends below 0. While invincible it is held at 1 instead, so it never rests at
        // 0 during that time.
        if (game.power < 0) {
            game.power = 0;
            if (game.invincible) {
                game.power = 1;
            }
        }
    }

    /**
     * walkerWaypoint and walkerAttacked are fields of this controller, so every index ticked through the same
     * instance shares them.
     */

    public final void updateWalker(Sprite3D[] actors, int index) {
        // Capped at 50; only the 30-tick respawn gate reads it, and the defeat branch resets it to
        // 0.
        if (game.timers[index] < 50) {
            game.timers[index]++;
        }
        if (actors[index].state == 1) {
            // stateTimers[0] counts up each tick until it passes stateTimers[10]. While state is 1, the
            // alert level marks how close that step is: 1 within 10 ticks, 2 within 20, 3 within 30.
            if (actors[index].stateTimers[0] + 10 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 1;
            } else if (actors[index].stateTimers[0] + 20 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 2;
            } else if (actors[index].stateTimers[0] + 30 > actors[index].stateTimers[PERIOD_OFFSET]) {
                game.alertLevels[index] = 3;
            }
        }

        // A state step runs only after the wait in stateTimers[0] exceeds stateTimers[10]; otherwise the
        // wait advances by one.
        if (actors[index].stateTimers[0] > actors[index].stateTimers[PERIOD_OFFSET]) {
            switch (actors[index].state) {
                case 0:
                    // Alternates on each pass: the first arms companion slot 76+index at the
                    // actor's position, the next switches to moving left.
                    if (walkerAttacked == 0) {
                        actors[index].attackArmed = true;
                        setState(0, actors[index], 1, 34);
                        // Slot 76+index belongs to this actor, so the sprites array must hold at
                        // least 77+index entries; slot 90+index is used the same way.
                        game.sprites[76+index].setAction(0, 2);
                        actors[index].tick = 0;
                        game.sprites[76+index].tick = 0;
                        game.sprites[76+index].setPosition(actors[index].x,
                                actors[index].y);
                        game.sprites[76+index].shown = true;
                        walkerAttacked = 1;
                    } else {
                        walkerAttacked = 0;
                        setState(0, actors[index], 4, 30);
                    }
                    break;

                case 1:
                    setState(0, actors[index], 2, 3);
                    game.shakeRequested = true;
                    break;

                case 2:
                case 10:
                    game.sprites[76+index].shown = false;
                    game.alertLevels[index] = 0;
                    setState(0, actors[index], 0, 5);
                    break;

                case 4: // Move Left
                    // Moves 23 per step. walkerWaypoint tracks the waypoints 150, 80 and 30 in order (0, 1,
                    // 2, 3), pausing at each; at 30 it turns right.
                    actors[index].x -= 23;
                    actors[index].worldX -= 23;

                    if (actors[index].x <= 150 && walkerWaypoint == 0) {
                        walkerWaypoint = 1;
                        setState(0, actors[index], 0, 13);
                        actors[index].speedX = 0;
                    } else {
                        if (actors[index].x <= 80 && walkerWaypoint == 1) {
                            walkerWaypoint = 2;
                            setState(0, actors[index], 0, 13);
                        } else {
                            if (actors[index].x <= 30) {
                                actors[index].hitOffsetX = 20;
                                actors[index].hitOffsetY = 0;
                                walkerWaypoint = 3;
                                setState(0, actors[index], 5, 13);
                                actors[index].speedX = 0;
                            } else {
                                setState(0, actors[index], 4, 10);
                            }
                        }
                    }
                    break;

                case 5: // Move Right
                    actors[index].x += 23;
                    actors[index].worldX += 23;

                    // Once back past 120 after the left run, walkerWaypoint is set to 1 and hitOffsetX flips
                    // to -20.
                    if (actors[index].x >= 120 && walkerWaypoint == 3) {
                        walkerWaypoint = 1;
                        actors[index].hitOffsetX = -20;
                        actors[index].hitOffsetY = 0;
                        setState(0, actors[index], 4, 13);
                    } else {
                        if (actors[index].x >= 300) {
                            setState(0, actors[index], 4, 13);
                        } else {
                            if (actors[index].x >= 160) {
                                setState(0, actors[index], 5, 13);
                            } else {
                                setState(0, actors[index], 5, 13);
                            }
                        }
                    }
                    break;

                case 9: // Respawn off-screen on the right
                    // Respawn needs every gate: live spawns (timers[17]) plus spawned
                    // under maxSpawns, at most 5 live, and at least 30 ticks both on this actor's
                    // counter and since the last respawn (timers[15]).
                    boolean underLimit = game.spawned + game.timers[17] < game.maxSpawns;
                    if (underLimit && game.timers[17] < 5
                            && game.timers[index] >= 30
                            && game.timers[15] >= 30) {
                        // Higher spawnWave tiers wait for a larger timers[16]: tier 1
                        // needs 50, tier 2 needs 100.
                        if (actors[index].spawnWave == 0
                                || actors[index].spawnWave == 1 && game.timers[16] >= 50
                                || actors[index].spawnWave == 2 && game.timers[16] >= 100) {
                            // When the roll returns 0 the respawn goes ahead; otherwise it is
                            // allowed only while timers[16] is below 200.
                            boolean allowed = GameUtils.randomNonNegative(10, index) == 0
                                    || game.timers[16] < 200;
                            if (allowed) {
                                // Counts this actor as live again; the defeat branch decrements
                                // the same counter. Resetting timers[15] restarts the
                                // 30-tick spacing between respawns.
                                game.timers[17]++;
                                game.timers[15] = 0;
                                actors[index].deathHandled = false;
                                this.walkerWaypoint = 0;
                                actors[index].loaded = false;
                                actors[index].wasHit = false;
                                // Width 0 routes movement through moveWithinBounds and disables
                                // the hit effect below. Health is restored from maxHealth, and the
                                // actor re-enters at x 300.
                                actors[index].flinchPending = 0;
                                actors[index].health = actors[index].maxHealth;
                                actors[index].x = 300;
                                actors[index].y = actors[index].spawnY;
                                actors[index].worldX = 300;
                                actors[index].worldY = actors[index].spawnY;
                                setState(0, actors[index], 4, 13);
                            }
                        }
                    }
                    break;
            }
            selectAction(actors[index]);
        } else {
            actors[index].stateTimers[0]++;
        }

        if (game.sprites[76+index].shown) {
            game.sprites[76+index].update();
        }

        // Defeat fires once: health at or below 0 (acting as remaining health), the actor between
        // -hitWidth and 240 horizontally, and not already in state 9. Setting state 9 here keeps
        // the next tick from paying out again, and case 9 later respawns it.
        if (actors[index].health <= 0 && actors[index].x >= -actors[index].hitWidth &&
                actors[index].x <= BOUND_WIDTH && actors[index].state != 9) {
            setState(0, actors[index], 9, 40);

            if (!game.screenClear) {
                if (game.player.mode != 3) {
                    // Outside mode 3 the effect plays a random action offset by 2; mode 3 always
                    // uses action 0 and jitters the spawn point by the rolls.
                    game.sprites[90+index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
                } else {
                    game.sprites[90+index].setAction(0, 2);
                }
                if (game.player.mode == 3) {
                    game.sprites[90+index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index),
                            actors[index].y + GameUtils.randomNonNegative(40, index));
                } else {
                    game.sprites[90+index].setSpawnPosition(actors[index].x - 10, actors[index].y);
                }
                game.sprites[90+index].tick = 0;
                game.sprites[90+index].shown = true;
            }

            game.sprites[76+index].shown = false;
            game.timers[index] = 0;
            game.timers[17]--;
            actors[index].health = 0;

            if (GameUtils.randomNonNegative(10, index) > 0) {
                spawnReward(game.popupPool, actors[index], 0);
            } else {
                spawnPickup(game.pickupPool, actors[index]);
            }

            game.score += 100;
            game.bonus += 100;
            game.coins += 100;
            if (game.bonusActive) {
                game.bonusHits++;
            }

            selectAction(actors[index]);
            if (actors[index].attackArmed) {
                actors[index].attackArmed = false;
            }
        } else {
            // Once the state 9 animation finishes, deathHandled is set a single time; case 9 clears it
            // on respawn.
            if (actors[index].state == 9 &&
                    actors[index].finished &&
                    !actors[index].deathHandled) {
                actors[index].deathHandled = true;
            } else {
                if (game.screenClear &&
                        actors[index].depth == 1 &&
                        index == 0 &&
                        game.stage == 6 &&
                        actors[index].x >= -actors[index].hitWidth &&
                        actors[index].x <= BOUND_WIDTH) {
                    // Drains 600 per tick, clamped at 0, so the defeat branch above takes over on
                    // a following tick.
                    actors[index].health = actors[index].health - 600;

                    if (actors[index].health < 0) {
                        actors[index].health = 0;
                    }

                    if (actors[index].attackArmed) {
                        actors[index].attackArmed = false;
                    }
                }
            }
        }

        // The hit effect restarts each tick while flinchPending is 1 and health remains, except during
        // pivots 25 to 29 and actions 9 and 10.
        if ((actors[index].state < 25 || actors[index].state > 29) &&
                actors[index].action_index != 9 && actors[index].action_index != 10 &&
                actors[index].flinchPending == 1 && actors[index].health > 0) {
            if (game.player.mode != 3) {
                game.sprites[90+index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
            } else {
                game.sprites[90+index].setAction(0, 2);
            }

            if (game.player.mode == 3) {
                game.sprites[90+index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNonNegative(20, index),
                        actors[index].y + GameUtils.randomNonNegative(40, index));
            } else {
                game.sprites[90+index].setSpawnPosition(actors[index].x - 10, actors[index].y);
            }

            game.sprites[90+index].tick = 0;
            game.sprites[90+index].shown = true;
        }

        if (game.sprites[90+index].shown) {
            game.sprites[90+index].update();
            if (game.sprites[90+index].finished) {
                game.sprites[90+index].shown = false;
            }
        }

        // Actions 7 and 23 return to state 0 with a 20-tick wait once their animation ends.
        if ((actors[index].action_index == 7 || actors[index].action_index == 23) &&
                actors[index].finished) {
            game.alertLevels[index] = 0;
            setState(0, actors[index], 0, 20);
            selectAction(actors[index]);
        }

        if (actors[index].depth == 3) {
            // Depth-3 actors turn at minX and maxX with a fresh speed from 1 upward; state 9 is
            // left alone so a defeated actor does not turn.
            if (actors[index].worldX <= actors[index].minX && actors[index].state != 9) {
                setState(0, actors[index], 5, 10);
                actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                actors[index].direction = 6;
                selectAction(actors[index]);
            } else if (actors[index].worldX >= actors[index].maxX && actors[index].state != 9) {
                setState(0, actors[index], 4, 10);
                actors[index].speedX = GameUtils.randomNonNegative(4, index) + 1;
                actors[index].direction = 4;
                selectAction(actors[index]);
            }
        }

        // alertLevels is kept only for states 1, 2 and 10; any other state clears it.
        if (actors[index].state != 1 && actors[index].state != 2 && actors[index].state != 10 &&
                game.alertLevels[index] > 0) {
            game.alertLevels[index] = 0;
        }

        if (actors[index].flinchPending == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }

        // worldX and worldY hold the world position; the drawn position is taken relative to
        // viewports[0].
        actors[index].setPosition(actors[index].worldX - game.viewports[0].x,
                actors[index].worldY - game.viewports[0].y);
    }


    /**
     * Advances one enemy slot by one tick. The slot index idx also picks its counters in
     * game.timers and game.alertLevels, and its effect sprites at 76 + idx and 90 + idx.
     * Every y offset added for state 25 must be taken back on each way out of that state, or the
     * enemy drifts down.
     */
    public final void updateUnit(Sprite3D[] actors, int idx) {
        // Caps the slot's idle counter at 50. The slotFree check only needs 30, so the cap just keeps
        // the value from growing without end.
        if (this.game.timers[idx] < 50) {
            this.game.timers[idx]++;
        }
        // For state 1, the alert level rises as stateTimers[0] nears stateTimers[10]. With stateTimers[10] =
        // 30: stateTimers[0] of 28 gives level 1, of 10 gives level 2, and exactly 0 gives level 3.
        if (actors[idx].state == 1) {
            if (actors[idx].stateTimers[0] + 3 > actors[idx].stateTimers[PERIOD_OFFSET]) {
                this.game.alertLevels[idx] = 1;
            } else if (actors[idx].stateTimers[0] + 21 > actors[idx].stateTimers[PERIOD_OFFSET]) {
                this.game.alertLevels[idx] = 2;
            } else if (actors[idx].stateTimers[0] + 30 == actors[idx].stateTimers[PERIOD_OFFSET]) {
                this.game.alertLevels[idx] = 3;
            }
        }
        // The random bound shrinks as difficulty rises, and the draws compared against it decide
        // the attackArmed attack.
        int shotOdds = 5 - this.game.difficulty;
        boolean slotFree = false;
        // slotIndex of -1 means no group. The check guards the slotStates index and leaves slotFree
        // false.
        if (actors[idx].slotIndex != -1 && this.game.slotStates[actors[idx].slotIndex] == 0) {
            slotFree = true;
        }
        // State logic runs only after stateTimers[0] passes stateTimers[10]. Until then it only counts up.
        if (actors[idx].stateTimers[0] > actors[idx].stateTimers[PERIOD_OFFSET]) {
            switch (actors[idx].state) {
                case 0:
                    if (actors[idx].combo == 9 || actors[idx].combo == 3) {
                        if (GameUtils.randomNonNegative(5, idx) == 0) {
                            if (GameUtils.randomNonNegative(shotOdds, idx + 100) == 0) {
                                actors[idx].attackArmed = true;
                                if (GameUtils.randomNonNegative(2, idx) == 0) {
                                    actors[idx].knockDownAttack = true;
                                }
                                setState(0, actors[idx], 1, 10);
                            } else {
                                setState(0, actors[idx], 1, 10);
                            }
                        }
                        break;
                    } else if (GameUtils.randomNonNegative(5, idx) == 0 && actors[idx].x > 5 && actors[idx].x < 200) {
                        if (GameUtils.randomNonNegative(shotOdds, idx + 100) == 0) {
                            actors[idx].attackArmed = true;
                            if (GameUtils.randomNonNegative(2, idx) == 0) {
                                actors[idx].knockDownAttack = true;
                            }
                            setState(0, actors[idx], 1, 10);
                        } else {
                            setState(0, actors[idx], 1, 10);
                        }
                    } else {
                        // A knocked-down actor draws only 0 or 1, so it only walks left or right and never
                        // sidesteps.
                        switch (!actors[idx].knockedDown ? GameUtils.randomNonNegative(4, idx) : GameUtils.randomNonNegative(2, idx)) {
                            case 0:
                            case 3:
                                setState(0, actors[idx], 4, 10);
                                actors[idx].speedX = 6;
                                actors[idx].direction = 4;
                                break;
                            case 1:
                                setState(0, actors[idx], 5, 10);
                                actors[idx].speedX = 6;
                                actors[idx].direction = 6;
                                break;
                            case 2:
                                // Sidestep targets by x. Up to 73 the enemy goes to 36 or 37, from
                                // 74 to 95 to 36, and from 96 to 117 to 35. Above 117, none is
                                // chosen and the state is unchanged.
                                if (GameUtils.randomNonNegative(2, idx) != 0 || actors[idx].x < 75) {
                                    actors[idx].speedX = 0;
                                    actors[idx].direction = 0;
                                    if (actors[idx].x <= 73) {
                                        if (GameUtils.randomNonNegative(3, idx) == 0) {
                                            setState(0, actors[idx], 36, 3);
                                        } else {
                                            setState(0, actors[idx], 37, 3);
                                        }
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    } else if (actors[idx].x > 95) {
                                        if (actors[idx].x <= 117) {
                                            setState(0, actors[idx], 35, 3);
                                            setTimers(1, actors[idx], 30);
                                            break;
                                        }
                                    } else {
                                        setState(0, actors[idx], 36, 3);
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    }
                                } else {
                                    actors[idx].speedX = 0;
                                    actors[idx].direction = 0;
                                    if (actors[idx].x >= 125) {
                                        if (GameUtils.randomNonNegative(3, idx) == 0) {
                                            setState(0, actors[idx], 33, 3);
                                        } else {
                                            setState(0, actors[idx], 34, 3);
                                        }
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    } else if (actors[idx].x < 95) {
                                        if (actors[idx].x >= 75) {
                                            setState(0, actors[idx], 32, 3);
                                            setTimers(1, actors[idx], 30);
                                            break;
                                        }
                                    } else {
                                        setState(0, actors[idx], 33, 3);
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    }
                                }
                                break;
                        }
                    }
                    break;
                case 1:
                    this.game.alertLevels[idx] = 0;
                    // attackArmed starts the attack effect on sprite 76 + idx at the enemy's position.
                    // knockDownAttack picks action 3, which knocks the player down when the effect finishes.
                    if (actors[idx].attackArmed) {
                        if (actors[idx].knockDownAttack) {
                            this.game.sprites[76 + idx].setAction(3, 2);
                        } else {
                            this.game.sprites[76 + idx].setAction(4, 2);
                        }
                        setState(0, actors[idx], 10, 30);
                        this.game.sprites[76 + idx].setPosition(actors[idx].x, actors[idx].y);
                        this.game.sprites[76 + idx].shown = true;
                        actors[idx].attackArmed = false;
                    } else {
                        setState(0, actors[idx], 2, 5);
                    }
                    break;
                case 2:
                case 10:
                    // Grouped combos 4 and 8 go to state 30 only while their group is at state 0.
                    if ((actors[idx].combo == 4 || actors[idx].combo == 8) && slotFree) {
                        setState(0, actors[idx], 30, 30);
                    } else {
                        setState(0, actors[idx], 0, 10);
                    }
                    break;
                case 4:
                case 5:
                    if (GameUtils.randomNonNegative(5, idx) == 0) {
                        if (actors[idx].combo != 0 && actors[idx].combo != 5 && GameUtils.randomNonNegative(shotOdds, idx + 100) == 0) {
                            actors[idx].attackArmed = true;
                            if (GameUtils.randomNonNegative(2, idx) == 0) {
                                actors[idx].knockDownAttack = true;
                            }
                            setState(0, actors[idx], 1, 10);
                        } else {
                            setState(0, actors[idx], 1, 10);
                        }
                        break;
                    } else {
                        switch (!actors[idx].knockedDown ? GameUtils.randomNonNegative(4, idx) : GameUtils.randomNonNegative(2, idx)) {
                            case 0:
                                setState(0, actors[idx], 4, 10);
                                actors[idx].speedX = 6;
                                actors[idx].direction = 4;
                                break;
                            case 1:
                                setState(0, actors[idx], 5, 10);
                                actors[idx].speedX = 6;
                                actors[idx].direction = 6;
                                break;
                            case 2:
                                if (GameUtils.randomNonNegative(2, idx) != 0 || actors[idx].x < 75) {
                                    actors[idx].speedX = 0;
                                    actors[idx].direction = 0;
                                    if (actors[idx].x <= 73) {
                                        if (GameUtils.randomNonNegative(3, idx) == 0) {
                                            setState(0, actors[idx], 36, 3);
                                        } else {
                                            setState(0, actors[idx], 37, 3);
                                        }
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    } else if (actors[idx].x > 95) {
                                        if (actors[idx].x <= 117) {
                                            setState(0, actors[idx], 35, 3);
                                            setTimers(1, actors[idx], 30);
                                            break;
                                        }
                                    } else {
                                        setState(0, actors[idx], 36, 3);
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    }
                                } else {
                                    actors[idx].speedX = 0;
                                    actors[idx].direction = 0;
                                    if (actors[idx].x >= 125) {
                                        if (GameUtils.randomNonNegative(3, idx) == 0) {
                                            setState(0, actors[idx], 33, 3);
                                        } else {
                                            setState(0, actors[idx], 34, 3);
                                        }
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    } else if (actors[idx].x < 95) {
                                        if (actors[idx].x >= 75) {
                                            setState(0, actors[idx], 32, 3);
                                            setTimers(1, actors[idx], 30);
                                            break;
                                        }
                                    } else {
                                        setState(0, actors[idx], 33, 3);
                                        setTimers(1, actors[idx], 30);
                                        break;
                                    }
                                }
                                break;
                            case 3:
                                actors[idx].speedX = 0;
                                actors[idx].direction = 0;
                                this.game.alertLevels[idx] = 0;
                                // Shifts x and worldX together so the move is not drawn as a slide.
                                actors[idx].x -= 93;
                                actors[idx].worldX -= 93;
                                setState(0, actors[idx], 0, 10);
                                break;
                        }
                    }
                    break;
                case 9:
                    // Respawn once the cooldowns have run out and the active enemy limit allows it
                    if ((this.game.spawned + this.game.timers[17]) < this.game.maxSpawns && this.game.timers[17] < 5 && ((actors[idx].combo != 4 && actors[idx].combo != 8) || slotFree) && this.game.timers[idx] >= 30 && this.game.timers[15] >= 20 && (actors[idx].spawnWave == 0 || actors[idx].combo == 3 || actors[idx].combo == 9 || (actors[idx].spawnWave == 1 && this.game.timers[16] >= 50) || (actors[idx].spawnWave == 2 && this.game.timers[16] >= 100)) && (GameUtils.randomNonNegative(10, idx) == 0 || this.game.timers[16] < 150) && ((actors[idx].combo != 3 && actors[idx].combo != 9) || (this.game.slotStates[actors[idx].slotIndex] == 0 && ((this.game.phase[2] == 0 && actors[idx].spawnWave == 0) || (this.game.phase[2] == 1 && actors[idx].spawnWave != 0))))) {
                        // Counts one more live enemy and restarts the global gap that the
                        // timers[15] >= 20 test measures.
                        this.game.timers[17] = this.game.timers[17] + 1;
                        this.game.timers[15] = 0;
                        actors[idx].deathHandled = false;
                        actors[idx].loaded = false;
                        actors[idx].wasHit = false;
                        actors[idx].flinchPending = 0;
                        actors[idx].health = actors[idx].maxHealth;
                        // spawnX and spawnY hold the slotFree point. x and worldX are both set so
                        // the first drawn frame does not jump from an old position.
                        actors[idx].x = actors[idx].spawnX;
                        actors[idx].y = actors[idx].spawnY;
                        actors[idx].worldX = actors[idx].spawnX;
                        actors[idx].worldY = actors[idx].spawnY;
                        if (actors[idx].spawnWave != 0 || actors[idx].combo == 3 || actors[idx].combo == 4 || actors[idx].combo == 8 || actors[idx].combo == 9) {
                            actors[idx].x = actors[idx].spawnX;
                            actors[idx].y = actors[idx].spawnY;
                            actors[idx].worldX = actors[idx].spawnX;
                            actors[idx].worldY = actors[idx].spawnY;
                        } else {
                            // Ungrouped spawnWave-0 enemies start 200 px off the nearer edge.
                            // From 130 that is x = 330, which leads to state 22. From 100 it is x
                            // = -100, which leads to state 23, and each walks in.
                            if (actors[idx].spawnX >= 120) {
                                actors[idx].x = actors[idx].spawnX + 200;
                                actors[idx].worldX = actors[idx].spawnX + 200;
                            } else {
                                actors[idx].x = actors[idx].spawnX - 200;
                                actors[idx].worldX = actors[idx].spawnX - 200;
                            }
                            actors[idx].y = actors[idx].spawnY;
                            actors[idx].worldY = actors[idx].spawnY;
                        }
                        if (actors[idx].combo == 9) {
                            this.game.phase[1] = this.game.phase[1] + 1;
                            // The group is marked fully spawned (state 1) once phase[1]
                            // reaches the size held in phase[0].
                            if (this.game.phase[1] == this.game.phase[0]) {
                                this.game.slotStates[actors[idx].slotIndex] = 1;
                            }
                            // A duration of -1 holds state 30 until the group logic releases it.
                            setState(0, actors[idx], 30, -1);
                        } else if (actors[idx].combo == 3) {
                            this.game.phase[1] = this.game.phase[1] + 1;
                            if (this.game.phase[1] == this.game.phase[0]) {
                                this.game.slotStates[actors[idx].slotIndex] = 1;
                            }
                            setState(0, actors[idx], 30, -1);
                        } else if (actors[idx].x < 0) {
                            setState(0, actors[idx], 23, 5);
                        } else if (actors[idx].x < 200) {
                            if ((actors[idx].combo != 4 && actors[idx].combo != 8) || !slotFree) {
                                setState(0, actors[idx], 0, 5);
                            } else {
                                // Lifts the enemy 24 px for state 25. The exits at the state-25
                                // branch, the defeat branch and the group-release check each
                                // subtract the 24 again, so any new way out of state 25 needs the
                                // same undo.
                                actors[idx].y += 24;
                                actors[idx].worldY += 24;
                                setState(0, actors[idx], 25, 50);
                            }
                        } else {
                            setState(0, actors[idx], 22, 5);
                        }
                    }
                    break;
                case 11:
                    setState(0, actors[idx], 0, 10);
                    break;
                case 22:
                    // Keeps walking left until x falls below 200 minus a random margin under 20.
                    if (actors[idx].x < 200 - GameUtils.randomNonNegative(20, idx)) {
                        setState(0, actors[idx], 0, 5);
                    } else {
                        setState(0, actors[idx], 22, 10);
                        actors[idx].speedX = 6;
                        actors[idx].direction = 4;
                    }
                    break;
                case 23:
                    // Keeps walking right until x passes 10 plus a random margin.
                    if (actors[idx].x > 10 + GameUtils.randomNonNegative(20, idx)) {
                        setState(0, actors[idx], 0, 5);
                    } else {
                        actors[idx].speedX = 6;
                        actors[idx].direction = 6;
                        setState(0, actors[idx], 23, 10);
                    }
                    break;
                case 25:
                    if (actors[idx].combo != 3) {
                        if (GameUtils.randomNonNegative(5, idx) == 0) {
                            // Both exits drop the 24 px lift from state 25. The hoppedLeft flag
                            // records which one was taken.
                            if (GameUtils.randomNonNegative(2, idx) == 0 && actors[idx].x >= 60) {
                                actors[idx].y -= 24;
                                actors[idx].worldY -= 24;
                                this.hoppedLeft = true;
                                setState(0, actors[idx], 26, 15);
                                break;
                            } else if (actors[idx].x <= 180) {
                                actors[idx].y -= 24;
                                actors[idx].worldY -= 24;
                                this.hoppedLeft = false;
                                setState(0, actors[idx], 28, 15);
                                break;
                            }
                        }
                    } else if (this.game.slotStates[actors[idx].slotIndex] == 2) {
                        // Combo 3 leaves state 25 with a 46 px shift, not 24, when its group
                        // reaches state 2.
                        actors[idx].y -= 46;
                        actors[idx].worldY -= 46;
                        setState(0, actors[idx], 0, 10);
                        break;
                    }
                    break;
                case 30:
                    if (actors[idx].combo == 9 && this.game.slotStates[actors[idx].slotIndex] == 2) {
                        // Counts waitCount from 0 to 5 after the group reaches state 2, so the release
                        // comes on the sixth tick, then waitCount is reset for the next use.
                        if (actors[idx].waitCount < 5) {
                            actors[idx].waitCount++;
                            break;
                        } else {
                            actors[idx].waitCount = 0;
                            setState(0, actors[idx], 0, 5);
                            break;
                        }
                    } else if (actors[idx].combo == 3 && this.game.slotStates[actors[idx].slotIndex] == 2) {
                        if (actors[idx].waitCount < 5) {
                            actors[idx].waitCount++;
                        } else {
                            actors[idx].waitCount = 0;
                            setState(0, actors[idx], 0, 5);
                        }
                    }
                    break;
                case 32:
                    // States 32 to 37 finish a sidestep with a fixed shift: 32 by -73, 33 by -93,
                    // 34 by -113, 35 by +71, 36 by +93, 37 by +118.
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x -= 73;
                    actors[idx].worldX -= 73;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 33:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x -= 93;
                    actors[idx].worldX -= 93;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 34:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x -= 113;
                    actors[idx].worldX -= 113;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 35:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x += 71;
                    actors[idx].worldX += 71;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 36:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x += 93;
                    actors[idx].worldX += 93;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 37:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x += 118;
                    actors[idx].worldX += 118;
                    setState(0, actors[idx], 0, 10);
                    break;
            }
            selectAction(actors[idx]);
        } else {
            actors[idx].stateTimers[0] = actors[idx].stateTimers[0] + 1;
        }
        // Takes the first branch while the enemy still has scale left and is spared (no screen
        // clear running, the stage-6 depth-1 fade in slot 0, or off screen past -hitWidth or 240),
        // or while it waits in state 9. Otherwise it counts as defeated: health has reached zero
        // outside state 9, or a screen clear caught it on screen.
        if ((actors[idx].health > 0 && (!this.game.screenClear || (actors[idx].depth == 1 && ((actors[idx].combo != 3 && actors[idx].combo != 9) || actors[idx].state != 30) && idx == 0 && this.game.stage == 6) || actors[idx].x < -actors[idx].hitWidth || actors[idx].x > BOUND_WIDTH)) || actors[idx].state == 9) {
            // The deathHandled flag makes the group decrement run once per despawn, even though state
            // 9 keeps reaching this branch every tick.
            if (actors[idx].state == 9 && actors[idx].finished && !actors[idx].deathHandled) {
                if (actors[idx].combo == 3 || actors[idx].combo == 9) {
                    this.game.phase[1] = this.game.phase[1] - 1;
                    if (this.game.phase[1] == 0) {
                        // The group moves to state 3 only when its last spawned member has gone,
                        // the reverse of the == phase[0] check at slotFree.
                        this.game.slotStates[actors[idx].slotIndex] = 3;
                    }
                }
                actors[idx].deathHandled = true;
            } else if (((actors[idx].combo != 3 && actors[idx].combo != 9) || actors[idx].state != 30) && this.game.screenClear && actors[idx].depth == 1 && idx == 0 && this.game.stage == 6 && actors[idx].x >= (-actors[idx].hitWidth) && actors[idx].x <= BOUND_WIDTH) {
                // Fades by 500 per tick and clamps at 0. For example, 1200 goes to 700, then 200,
                // then 0, which sends the next tick into the defeat branch.
                actors[idx].health -= 500;
                if (actors[idx].health < 0) {
                    actors[idx].health = 0;
                }
                if (actors[idx].attackArmed) {
                    actors[idx].attackArmed = false;
                }
            }
        } else {
            // The enemy has been defeated: play its death effect and update the tallies
            if (actors[idx].state == 25) {
                actors[idx].y -= 24;
                actors[idx].worldY -= 24;
            }
            setState(0, actors[idx], 9, 20);
            this.game.timers[idx] = 0;
            // Balances the increment made at slotFree, so timers[17] stays the number of live
            // enemies that the cap of 5 checks.
            this.game.timers[17] = this.game.timers[17] - 1;
            actors[idx].health = 0;
            if (!this.game.screenClear) {
                if (this.game.player.mode != 3) {
                    this.game.sprites[90 + idx].setAction(2 + GameUtils.randomNonNegative(3, idx), 2);
                } else {
                    this.game.sprites[90 + idx].setAction(0, 2);
                }
                if (this.game.player.mode == 3) {
                    this.game.sprites[90 + idx].setSpawnPosition((actors[idx].x - 10) + GameUtils.randomNonNegative(20, idx), actors[idx].y + GameUtils.randomNonNegative(40, idx));
                } else {
                    this.game.sprites[90 + idx].setSpawnPosition(actors[idx].x - 10, actors[idx].y);
                }
                this.game.sprites[90 + idx].tick = 0;
                this.game.sprites[90 + idx].shown = true;
            }
            // Nine kills in ten spawn the reward popup (popupPool, bonusKill column), else a pickup.
            if (GameUtils.randomNonNegative(10, idx) > 0) {
                spawnReward(this.game.popupPool, actors[idx], actors[idx].bonusKill ? 1 : 0);
            } else {
                spawnPickup(this.game.pickupPool, actors[idx]);
            }
            this.game.spawned++;
            this.game.kills++;
            if (actors[idx].bonusKill) {
                this.game.hitBonuses++;
            }
            // killPoints is the score value added to all three point totals.
            this.game.totalPoints += actors[idx].killPoints;
            this.game.points += actors[idx].killPoints;
            this.game.levelPoints += actors[idx].killPoints;
            if (this.game.bonusActive) {
                this.game.bonusHits++;
            }
            selectAction(actors[idx]);
            if (actors[idx].attackArmed) {
                actors[idx].attackArmed = false;
            }
        }

        // Dodge sideways when the player's hit box comes close
        if (actors[idx].x >= 0 && (actors[idx].combo != 4 && actors[idx].combo != 8) && ((actors[idx].combo != 3 && actors[idx].combo != 9) && actors[idx].combo != 5) && !actors[idx].attackArmed && ((actors[idx].state != 2 && actors[idx].state != 1 && actors[idx].state != 10) && actors[idx].state != 9 && actors[idx].state != 11) && !actors[idx].knockedDown && GameUtils.collideRect(((this.game.player.x - 2) + this.game.player.aimOffsetX), ((this.game.player.y - 2) + this.game.player.aimOffsetY), 4, 4, ((actors[idx].x + actors[idx].hitOffsetX) + (actors[idx].hitWidth >> 1)) - 10, ((actors[idx].y + actors[idx].hitOffsetY) + (actors[idx].hitHeight >> 1)) - 10, actors[idx].hitWidth + 20, actors[idx].hitHeight + 20)) {
            if (GameUtils.randomNonNegative(2, idx) == 0 && actors[idx].x >= 75) {
                actors[idx].speedX = 0;
                // When no range below matches (x under 75 on this side), no state is set.
                // selectAction still runs below.
                actors[idx].direction = 0;
                if (actors[idx].x >= 125) {
                    if (GameUtils.randomNonNegative(3, idx) == 0) {
                        setState(0, actors[idx], 33, 3);
                    } else {
                        setState(0, actors[idx], 34, 3);
                    }
                    setTimers(1, actors[idx], 20);
                } else if (actors[idx].x >= 95) {
                    setState(0, actors[idx], 33, 3);
                    setTimers(1, actors[idx], 20);
                } else if (actors[idx].x >= 75) {
                    setState(0, actors[idx], 32, 3);
                    setTimers(1, actors[idx], 20);
                }
            } else {
                actors[idx].speedX = 0;
                actors[idx].direction = 0;
                if (actors[idx].x <= 73) {
                    if (GameUtils.randomNonNegative(3, idx) == 0) {
                        setState(0, actors[idx], 36, 3);
                    } else {
                        setState(0, actors[idx], 37, 3);
                    }
                    setTimers(1, actors[idx], 20);
                } else if (actors[idx].x <= 95) {
                    setState(0, actors[idx], 36, 3);
                    setTimers(1, actors[idx], 20);
                } else if (actors[idx].x <= 117) {
                    setState(0, actors[idx], 35, 3);
                    setTimers(1, actors[idx], 20);
                }
            }
            selectAction(actors[idx]);
            if (actors[idx].attackArmed) {
                actors[idx].attackArmed = false;
            }
        } else if ((actors[idx].state < 32 || actors[idx].state > 37) && (actors[idx].state < 25 || actors[idx].state > 29) && actors[idx].action_index != 9 && actors[idx].action_index != 10 && actors[idx].flinchPending == 1 && actors[idx].health > 0 && (actors[idx].depth != 1 || idx != 0 || this.game.stage != 6)) {
            setState(0, actors[idx], 11, 1);
            if (this.game.player.mode != 3) {
                this.game.sprites[90 + idx].setAction(2 + GameUtils.randomNonNegative(3, idx), 2);
            } else {
                this.game.sprites[90 + idx].setAction(0, 2);
            }
            if (this.game.player.mode == 3) {
                this.game.sprites[90 + idx].setSpawnPosition((actors[idx].x - 10) + GameUtils.randomNonNegative(20, idx), actors[idx].y + GameUtils.randomNonNegative(40, idx));
            } else {
                this.game.sprites[90 + idx].setSpawnPosition(actors[idx].x - 10, actors[idx].y);
            }
            this.game.sprites[90 + idx].tick = 0;
            this.game.sprites[90 + idx].shown = true;
            selectAction(actors[idx]);
        }
        if (this.game.sprites[90 + idx].shown) {
            this.game.sprites[90 + idx].update();
            if (this.game.sprites[90 + idx].finished) {
                this.game.sprites[90 + idx].shown = false;
            }
        }
        if (this.game.sprites[76 + idx].shown) {
            this.game.sprites[76 + idx].update();
            if (this.game.sprites[76 + idx].finished) {
                if (actors[idx].x < 0 || actors[idx].x > BOUND_WIDTH - actors[idx].hitWidth) {
                } else {
                    // Only hits when the enemy is fully on screen, x from 0 to 240 - hitWidth. The
                    // effect sprite is stopped either way.
                    this.game.shakeRequested = true;
                    if (this.game.sprites[76 + idx].action_index == 3) {
                        this.game.hitFlags[1] = 1;
                        this.game.hitTimers[0] = 1;
                        // Raises hitTimers[1] to at least 30 but never shortens a longer timer.
                        if (this.game.hitTimers[1] < 30) {
                            this.game.hitTimers[1] = 30;
                        }
                        this.game.sprites[87].setAction(1, 0);
                        if (this.game.player.mode == 5) {
                            this.game.player.weaponSprite.setAction(13, 0);
                            this.game.playerDamaged = true;
                            this.game.sprites[73].setAction(0, 0);
                        }
                        this.game.playerDamaged = true;
                        this.game.player.hitFlash = true;
                        this.game.sprites[73].setAction(0, 0);
                    } else {
                        spawnBurst(this.game.burstPool, actors[idx], 0, 0);
                    }
                }
                this.game.sprites[76 + idx].shown = false;
            }
        }
        // Once action 7 finishes, the enemy returns to idle, or to state 30 for a grouped enemy
        // while its group is at state 0.
        if (actors[idx].action_index == 7 && actors[idx].finished) {
            this.game.alertLevels[idx] = 0;
            if ((actors[idx].combo == 4 || actors[idx].combo == 8) && slotFree) {
                setState(0, actors[idx], 30, 30);
            } else {
                setState(0, actors[idx], 0, 20);
            }
            selectAction(actors[idx]);
        }
        // Depth-3 enemies turn around at minX and maxX, so they pace between them.
        if ((actors[idx].depth == 3) && (actors[idx].worldX <= actors[idx].minX) && actors[idx].state != 9) {
            setState(0, actors[idx], 5, 10);
            actors[idx].speedX = 6;
            actors[idx].direction = 6;
            selectAction(actors[idx]);
        } else if ((actors[idx].depth == 3) && (actors[idx].worldX >= actors[idx].maxX) && actors[idx].state != 9) {
            setState(0, actors[idx], 4, 10);
            actors[idx].speedX = 6;
            actors[idx].direction = 4;
            selectAction(actors[idx]);
        }
        // The knockedDown flag lasts stateTimers[11] ticks, counted in stateTimers[1].
        if (actors[idx].knockedDown) {
            actors[idx].stateTimers[1] = actors[idx].stateTimers[1] + 1;
            if (actors[idx].stateTimers[1] >= actors[idx].stateTimers[PERIOD_OFFSET + 1]) {
                actors[idx].knockedDown = false;
            }
        }
        // If the group leaves state 0 while the enemy is lifted in state 25, the lift is undone
        // and the enemy goes idle.
        if (((actors[idx].combo == 4 || actors[idx].combo == 8) && !slotFree) && actors[idx].state == 25) {
            actors[idx].y -= 24;
            actors[idx].worldY -= 24;
            setState(0, actors[idx], 0, 30);
            selectAction(actors[idx]);
        }
        // Alert levels only stay set during states 1, 2 and 10.
        if ((actors[idx].state != 1 && actors[idx].state != 2 && actors[idx].state != 10) && this.game.alertLevels[idx] > 0) {
            this.game.alertLevels[idx] = 0;
        }
        // A flinchPending of 0 selects moveWithinBounds instead of the normal update.
        if (actors[idx].flinchPending == 0) {
            actors[idx].moveWithinBounds();
        } else {
            actors[idx].update();
        }
        // Converts world position to screen position using camera 0.
        actors[idx].setPosition(actors[idx].worldX - this.game.viewports[0].x, actors[idx].worldY - this.game.viewports[0].y);
    }
    public int[] cloneSteps = {0, 0, 0, 0};
    public int comboDatabank;

    /**
     * Runs one frame for the actor in slot clones, which may be 0 to 4 here because slots 0..4 are
     * read directly; slot 0 skips all behaviour and only copies slot 1's position before the
     * shared update and screen placement at the end.
     */
    public final void updateCloneBoss(Sprite3D[] actors, int index) {
        // Per-slot timer counts up one per frame and stops at 50, so it saturates rather than
        // growing without bound; it is reset to 0 when this actor's health reaches zero.
        if (game.timers[index] < 50) {
            game.timers[index]++;
        }
        if (index == 0) {
            // slot 0 mirrors the position of slot 1
            actors[0].x = actors[1].x;
            actors[0].y = actors[1].y;
            actors[0].worldX = actors[1].worldX;
            actors[0].worldY = actors[1].worldY;
        } else {
            // stateTimers[0] acts as a wait: the state machine below only runs once it exceeds
            // stateTimers[10]; until then it is just incremented each frame.
            if (actors[index].stateTimers[0] > actors[index].stateTimers[PERIOD_OFFSET]) {
                // state holds the current state number; each case picks the next state through
                // setState and then falls through to selectAction below.
                switch (actors[index].state) {
                case 0:
                    if (index == 1) {
                        // the actor in slot 1 calls in slots 2..4 as its health drops
                        if (cloneSteps[0] == 0 && actors[1].health * 5 / actors[1].maxHealth < 4) {
                            cloneSteps[1] = 1;
                            setState(0, actors[index], 37, 3);
                            break;
                        }
                        // The cloneSteps[0] steps 2, 3 and 4 each need a lower fifth (below 3, 2
                        // and 1), so slots 2, 3 and 4 are brought in one at a time, at most once
                        // each, since cloneSteps[0] is advanced before the slot is reset.
                        if (cloneSteps[0] == 2 && actors[1].health * 5 / actors[1].maxHealth < 3) {
                            cloneSteps[0]++;
                            actors[2].deathHandled = false;
                            actors[2].loaded = false;
                            actors[2].wasHit = false;
                            actors[2].flinchPending = 0;
                            // The newly revived slot gets maxHealth 20000 but health copied from the
                            // caller's maxHealth, so its starting health follows slot 1's maxHealth
                            // rather than its own.
                            actors[2].maxHealth = 20000;
                            actors[2].health = actors[index].maxHealth;
                            actors[2].x = actors[1].x;
                            actors[2].y = actors[1].y;
                            actors[2].worldX = actors[1].worldX;
                            actors[2].worldY = actors[1].worldY;
                            // Starting state depends on which side of x 150 the copied position
                            // lies: 32 on the right, 35 on the left.
                            setState(0, actors[2], actors[2].x > 150 ? 32 : 35, 3);
                        } else if (cloneSteps[0] == 3 && actors[1].health * 5 / actors[1].maxHealth < 2) {
                            cloneSteps[0]++;
                            actors[3].deathHandled = false;
                            actors[3].loaded = false;
                            actors[3].wasHit = false;
                            actors[3].flinchPending = 0;
                            actors[3].maxHealth = 20000;
                            actors[3].health = actors[index].maxHealth;
                            actors[3].x = actors[1].x;
                            actors[3].y = actors[1].y;
                            actors[3].worldX = actors[1].worldX;
                            actors[3].worldY = actors[1].worldY;
                            setState(0, actors[3], actors[3].x > 150 ? 32 : 35, 3);
                        } else if (cloneSteps[0] == 4 && actors[1].health * 5 / actors[1].maxHealth < 1) {
                            cloneSteps[0]++;
                            actors[4].deathHandled = false;
                            actors[4].loaded = false;
                            actors[4].wasHit = false;
                            actors[4].flinchPending = 0;
                            actors[4].maxHealth = 20000;
                            actors[4].health = actors[index].maxHealth;
                            actors[4].x = actors[1].x;
                            actors[4].y = actors[1].y;
                            actors[4].worldX = actors[1].worldX;
                            actors[4].worldY = actors[1].worldY;
                            setState(0, actors[4], actors[4].x > 150 ? 32 : 35, 3);
                        }
                    }
                    // A zero roll of randomNonNegative(2, index) while inside the x range 5..200
                    // forces state 1; a second zero roll on key index + 100 also arms the attack
                    // (attackArmed), and state 1 later starts the sprite at 76 + index.
                    if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].x > 5
                            && actors[index].x < 200) {
                        if (GameUtils.randomNonNegative(2, index + 100) == 0) {
                            actors[index].attackArmed = true;
                            if (GameUtils.randomNonNegative(2, index) == 0) {
                                actors[index].knockDownAttack = true;
                            }
                            setState(0, actors[index], 1, 10);
                            break;
                        }
                        setState(0, actors[index], 1, 10);
                        break;
                    }
                    // While knockedDown is set the roll has two outcomes (0 or 1) instead of four, so case
                    // 2, the sidestep, can only be reached while knockedDown is clear.
                    switch (actors[index].knockedDown ? GameUtils.randomNonNegative(2, index) : GameUtils.randomNonNegative(4, index)) {
                    case 0:
                    case 3:
                        setState(0, actors[index], 4, 5);
                        actors[index].speedX = 6;
                        actors[index].direction = 4;
                        break;
                    case 1:
                        setState(0, actors[index], 5, 5);
                        actors[index].speedX = 6;
                        actors[index].direction = 6;
                        break;
                    case 2:
                        // Sidesteps: states 32..34 later shift x left by 73, 93 or 113 and need
                        // the actor far enough right; states 35..37 shift right by 71, 93 or 118.
                        // Positions between the listed thresholds set no new state, only zero the
                        // speed.
                        if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].x >= 75) {
                            actors[index].speedX = 0;
                            actors[index].direction = 0;
                            if (actors[index].x >= 125) {
                                if (GameUtils.randomNonNegative(3, index) == 0) {
                                    setState(0, actors[index], 33, 3);
                                } else {
                                    setState(0, actors[index], 34, 3);
                                }
                                setTimers(1, actors[index], 30);
                                break;
                            }
                            if (actors[index].x >= 95) {
                                setState(0, actors[index], 33, 3);
                                setTimers(1, actors[index], 30);
                                break;
                            }
                            if (actors[index].x >= 75) {
                                setState(0, actors[index], 32, 3);
                                setTimers(1, actors[index], 30);
                            }
                            break;
                        }
                        actors[index].speedX = 0;
                        actors[index].direction = 0;
                        if (actors[index].x <= 73) {
                            if (GameUtils.randomNonNegative(3, index) == 0) {
                                setState(0, actors[index], 36, 3);
                            } else {
                                setState(0, actors[index], 37, 3);
                            }
                            setTimers(1, actors[index], 30);
                            break;
                        }
                        if (actors[index].x <= 95) {
                            setState(0, actors[index], 36, 3);
                            setTimers(1, actors[index], 30);
                            break;
                        }
                        if (actors[index].x <= 117) {
                            setState(0, actors[index], 35, 3);
                            setTimers(1, actors[index], 30);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case 1:
                    game.alertLevels[index] = 0;
                    // attackArmed is cleared once consumed here, so the sprite at 76 + index
                    // is started only once per armed attack.
                    if (actors[index].attackArmed) {
                        if (actors[index].knockDownAttack) {
                            game.sprites[76 + index].setAction(3, 2);
                        } else {
                            game.sprites[76 + index].setAction(4, 2);
                        }
                        setState(0, actors[index], 10, 10);
                        game.sprites[76 + index].setPosition(actors[index].x, actors[index].y);
                        game.sprites[76 + index].shown = true;
                        actors[index].attackArmed = false;
                        break;
                    }
                    setState(0, actors[index], 2, 5);
                    break;
                case 2:
                case 10:
                    setState(0, actors[index], 0, 5);
                    break;
                case 4:
                case 5:
                    // Same as case 0, except arming the attack also needs combo other than 0 and
                    // 5, and the hold times are 10 instead of 5.
                    if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].x > 5
                            && actors[index].x < 200) {
                        if (actors[index].combo != 0 && actors[index].combo != 5
                                && GameUtils.randomNonNegative(2, index + 100) == 0) {
                            actors[index].attackArmed = true;
                            if (GameUtils.randomNonNegative(2, index) == 0) {
                                actors[index].knockDownAttack = true;
                            }
                            setState(0, actors[index], 1, 10);
                            break;
                        }
                        setState(0, actors[index], 1, 10);
                        break;
                    }
                    switch (actors[index].knockedDown ? GameUtils.randomNonNegative(2, index) : GameUtils.randomNonNegative(4, index)) {
                    case 0:
                    case 3:
                        setState(0, actors[index], 4, 10);
                        actors[index].speedX = 6;
                        actors[index].direction = 4;
                        break;
                    case 1:
                        setState(0, actors[index], 5, 10);
                        actors[index].speedX = 6;
                        actors[index].direction = 6;
                        break;
                    case 2:
                        if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].x >= 75) {
                            actors[index].speedX = 0;
                            actors[index].direction = 0;
                            if (actors[index].x >= 125) {
                                if (GameUtils.randomNonNegative(3, index) == 0) {
                                    setState(0, actors[index], 33, 3);
                                } else {
                                    setState(0, actors[index], 34, 3);
                                }
                                setTimers(1, actors[index], 30);
                                break;
                            }
                            if (actors[index].x >= 95) {
                                setState(0, actors[index], 33, 3);
                                setTimers(1, actors[index], 30);
                                break;
                            }
                            if (actors[index].x >= 75) {
                                setState(0, actors[index], 32, 3);
                                setTimers(1, actors[index], 30);
                            }
                            break;
                        }
                        actors[index].speedX = 0;
                        actors[index].direction = 0;
                        if (actors[index].x <= 73) {
                            if (GameUtils.randomNonNegative(3, index) == 0) {
                                setState(0, actors[index], 36, 3);
                            } else {
                                setState(0, actors[index], 37, 3);
                            }
                            setTimers(1, actors[index], 30);
                            break;
                        }
                        if (actors[index].x <= 95) {
                            setState(0, actors[index], 36, 3);
                            setTimers(1, actors[index], 30);
                            break;
                        }
                        if (actors[index].x <= 117) {
                            setState(0, actors[index], 35, 3);
                            setTimers(1, actors[index], 30);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case 9:
                    // respawn at the stored start position while the kill quota is not reached
                    if (actors[index].spawnWave == 1 && cloneSteps[0] == 1 && game.spawned + game.timers[17] < 20) {
                        game.timers[17]++;
                        actors[index].deathHandled = false;
                        actors[index].loaded = false;
                        actors[index].wasHit = false;
                        actors[index].flinchPending = 0;
                        actors[index].maxHealth = 600;
                        actors[index].health = actors[index].maxHealth;
                        // spawnX and spawnY hold the start x and y here; a start outside 0..200
                        // picks entry state 23 (left) or 22 (right).
                        actors[index].x = actors[index].spawnX;
                        actors[index].y = actors[index].spawnY;
                        actors[index].worldX = actors[index].spawnX;
                        actors[index].worldY = actors[index].spawnY;
                        if (actors[index].x < 0) {
                            setState(0, actors[index], 23, 5);
                        } else if (actors[index].x >= 200) {
                            setState(0, actors[index], 22, 5);
                        }
                    }
                    break;
                case 11:
                    setState(0, actors[index], 0, 5);
                    break;
                case 22:
                    // States 22 and 23 repeat while the actor is still within a random margin of
                    // the right or left edge, then return to state 0.
                    if (actors[index].x >= 200 - GameUtils.randomNonNegative(20, index)) {
                        setState(0, actors[index], 22, 10);
                        actors[index].speedX = 6;
                        actors[index].direction = 4;
                        break;
                    }
                    setState(0, actors[index], 0, 2);
                    break;
                case 23:
                    if (actors[index].x <= 10 + GameUtils.randomNonNegative(20, index)) {
                        actors[index].speedX = 6;
                        actors[index].direction = 6;
                        setState(0, actors[index], 23, 10);
                        break;
                    }
                    setState(0, actors[index], 0, 2);
                    break;
                case 32:
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    game.alertLevels[index] = 0;
                    // Both x and worldX shift by the same amount so the position used for
                    // drawing matches the moved position.
                    actors[index].x -= 73;
                    actors[index].worldX -= 73;
                    setState(0, actors[index], 0, 5);
                    break;
                case 33:
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    game.alertLevels[index] = 0;
                    actors[index].x -= 93;
                    actors[index].worldX -= 93;
                    setState(0, actors[index], 0, 5);
                    break;
                case 34:
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    game.alertLevels[index] = 0;
                    actors[index].x -= 113;
                    actors[index].worldX -= 113;
                    setState(0, actors[index], 0, 5);
                    break;
                case 35:
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    game.alertLevels[index] = 0;
                    actors[index].x += 71;
                    actors[index].worldX += 71;
                    setState(0, actors[index], 0, 5);
                    break;
                case 36:
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    game.alertLevels[index] = 0;
                    actors[index].x += 93;
                    actors[index].worldX += 93;
                    setState(0, actors[index], 0, 5);
                    break;
                case 37:
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    game.alertLevels[index] = 0;
                    actors[index].x += 118;
                    actors[index].worldX += 118;
                    setState(0, actors[index], 0, 5);
                    // For slot 1, state 37 repeats while cloneSteps[1] is 1..4; at 5 it ends the
                    // exit (cloneSteps[1] back to 0, so a later step 37 is an ordinary one), sets
                    // cloneSteps[0] to 1 and enters state 62, which waits for 20 kills before
                    // advancing cloneSteps[0] to 2.
                    if (index == 1) {
                        if (cloneSteps[1] <= 4 && cloneSteps[1] > 0) {
                            cloneSteps[1]++;
                            setState(0, actors[index], 37, 3);
                        } else if (cloneSteps[1] == 5) {
                            cloneSteps[1] = 0;
                            cloneSteps[0] = 1;
                            setState(0, actors[index], 62, 5);
                        }
                    }
                    break;
                case 62:
                    if (game.spawned == 20 && cloneSteps[0] == 1 && !game.holdCloneBoss) {
                        cloneSteps[0]++;
                        setState(0, actors[index], 22, 1);
                    }
                    break;
                default:
                    break;
                }
                selectAction(actors[index]);
            } else {
                actors[index].stateTimers[0]++;
            }
            // Once slot 1's health is used up, slots 2..4 are set to zero too, so they take the
            // health <= 0 path on their own turn.
            if (actors[1].health <= 0) {
                actors[2].health = 0;
                actors[3].health = 0;
                actors[4].health = 0;
            }
            // The state != 9 check makes this path run once per actor: kill counters rise and the
            // sprite at 90 + index is started only on entry to state 9.
            if (actors[index].health <= 0 && actors[index].state != 9) {
                setState(0, actors[index], 9, 20);
                if (!game.screenClear) {
                    if (game.player.mode != 3) {
                        game.sprites[90 + index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
                    } else {
                        game.sprites[90 + index].setAction(0, 2);
                    }
                    if (game.player.mode == 3) {
                        game.sprites[90 + index].setSpawnPosition(
                                actors[index].x - 10 + GameUtils.randomNonNegative(20, index),
                                actors[index].y + GameUtils.randomNonNegative(40, index));
                    } else {
                        game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
                    }
                    game.sprites[90 + index].tick = 0;
                    game.sprites[90 + index].shown = true;
                }
                game.timers[index] = 0;
                game.timers[17]--;
                actors[index].health = 0;
                game.spawned++;
                game.kills++;
                if (actors[index].bonusKill) {
                    game.hitBonuses++;
                }
                selectAction(actors[index]);
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            } else if (actors[index].state == 9 && actors[index].finished && !actors[index].deathHandled) {
                actors[index].deathHandled = true;
                if (index == 1) {
                    game.encounterOver = 1;
                }
            } else if (game.screenClear && actors[index].depth == 1 && index == 0 && game.stage == 6
                    && actors[index].x >= -actors[index].hitWidth && actors[index].x <= BOUND_WIDTH) {
                // health loses 300 per frame on this path and is held at a minimum of 0.
                actors[index].health -= 300;
                if (actors[index].health < 0) {
                    actors[index].health = 0;
                }
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            }

            // dodge away when the player's hit point touches this actor
            if (actors[index].state != 32 && actors[index].x >= 0 && actors[index].combo != 4
                    && actors[index].combo != 8 && actors[index].combo != 3 && actors[index].combo != 9
                    && actors[index].combo != 5 && !actors[index].attackArmed && actors[index].state != 2
                    && actors[index].state != 1 && actors[index].state != 10 && actors[index].state != 9
                    && actors[index].state != 11 && !actors[index].knockedDown
                    && GameUtils.collideRect(game.player.x - 2 + game.player.aimOffsetX,
                            game.player.y - 2 + game.player.aimOffsetY, 4, 4,
                            actors[index].x + actors[index].hitOffsetX + (actors[index].hitWidth >> 1) - 10,
                            actors[index].y + actors[index].hitOffsetY + (actors[index].hitHeight >> 1) - 10,
                            actors[index].hitWidth + 20, actors[index].hitHeight + 20)) {
                if (GameUtils.randomNonNegative(2, index) == 0 && actors[index].x >= 75) {
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    if (actors[index].x >= 125) {
                        if (GameUtils.randomNonNegative(3, index) == 0) {
                            setState(0, actors[index], 33, 3);
                        } else {
                            setState(0, actors[index], 34, 3);
                        }
                    } else if (actors[index].x >= 95) {
                        setState(0, actors[index], 33, 3);
                    } else if (actors[index].x >= 75) {
                        setState(0, actors[index], 32, 3);
                    }
                } else {
                    actors[index].speedX = 0;
                    actors[index].direction = 0;
                    if (actors[index].x <= 73) {
                        if (GameUtils.randomNonNegative(3, index) == 0) {
                            setState(0, actors[index], 36, 3);
                        } else {
                            setState(0, actors[index], 37, 3);
                        }
                    } else if (actors[index].x <= 95) {
                        setState(0, actors[index], 36, 3);
                    } else if (actors[index].x <= 117) {
                        setState(0, actors[index], 35, 3);
                    }
                }
                // The first test is checked before the maxHealth / 3 one, so any health below one
                // third already matches the 2/3 test and gets 10; the 5-frame branch cannot be
                // reached.
                if (actors[index].health < actors[index].maxHealth * 2 / 3) {
                    setTimers(1, actors[index], 10);
                } else if (actors[index].health < actors[index].maxHealth / 3) {
                    setTimers(1, actors[index], 5);
                } else {
                    setTimers(1, actors[index], 20);
                }
                selectAction(actors[index]);
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            } else if ((actors[index].state < 25 || actors[index].state > 29)
                    && actors[index].action_index != 9 && actors[index].action_index != 10 && actors[index].flinchPending == 1
                    && actors[index].health > 0) {
                if (game.player.mode != 3) {
                    game.sprites[90 + index].setAction(GameUtils.randomNonNegative(3, index) + 2, 2);
                } else {
                    game.sprites[90 + index].setAction(0, 2);
                }
                if (game.player.mode == 3) {
                    game.sprites[90 + index].setSpawnPosition(
                            actors[index].x - 10 + GameUtils.randomNonNegative(20, index),
                            actors[index].y + GameUtils.randomNonNegative(40, index));
                } else {
                    game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
                }
                game.sprites[90 + index].tick = 0;
                game.sprites[90 + index].shown = true;
            }
            if (game.sprites[90 + index].shown) {
                game.sprites[90 + index].update();
                if (game.sprites[90 + index].finished) {
                    game.sprites[90 + index].shown = false;
                }
            }
            if (game.sprites[76 + index].shown) {
                game.sprites[76 + index].update();
                if (game.sprites[76 + index].finished) {
                    // The sprite's outcome is applied only if the actor is fully on screen, with
                    // its left edge between 0 and 240 minus its hitWidth.
                    if (actors[index].x >= 0
                            && actors[index].x <= BOUND_WIDTH - actors[index].hitWidth) {
                        game.shakeRequested = true;
                        if (game.sprites[76 + index].action_index == 3) {
                            game.hitFlags[1] = 1;
                            game.hitTimers[0] = 1;
                            if (game.hitTimers[1] < 30) {
                                game.hitTimers[1] = 30;
                            }
                            game.sprites[87].setAction(1, 0);
                            if (game.player.mode == 5) {
                                game.player.weaponSprite.setAction(13, 0);
                                game.playerDamaged = true;
                                game.sprites[73].setAction(0, 0);
                            }
                            game.playerDamaged = true;
                            game.player.hitFlash = true;
                            game.sprites[73].setAction(0, 0);
                        } else {
                            spawnBurst(game.burstPool, actors[index], 0, 0);
                        }
                    }
                    game.sprites[76 + index].shown = false;
                }
            }
            if (actors[index].action_index == 7 && actors[index].finished) {
                game.alertLevels[index] = 0;
                setState(0, actors[index], 0, 5);
                selectAction(actors[index]);
            }
            // The knockedDown flag lasts until stateTimers[1] reaches stateTimers[11]; stateTimers[1] is not reset in
            // this method.
            if (actors[index].knockedDown) {
                actors[index].stateTimers[1]++;
                if (actors[index].stateTimers[1] >= actors[index].stateTimers[PERIOD_OFFSET + 1]) {
                    actors[index].knockedDown = false;
                }
            }
            // Leaving state 25 with combo 4 or 8 lifts the actor 24 up before it returns to state
            // 0.
            if ((actors[index].combo == 4 || actors[index].combo == 8) && actors[index].state == 25) {
                actors[index].y -= 24;
                actors[index].worldY -= 24;
                setState(0, actors[index], 0, 5);
                selectAction(actors[index]);
            }
            if (actors[index].state != 1 && actors[index].state != 2 && actors[index].state != 10
                    && game.alertLevels[index] > 0) {
                game.alertLevels[index] = 0;
            }
        }
        if (actors[index].flinchPending == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }
        // The screen position is worldX and worldY relative to camera viewports[0].
        actors[index].setPosition(actors[index].worldX - game.viewports[0].x,
                actors[index].worldY - game.viewports[0].y);
    }
  private static final int RECOVERY_TIME = 100;
  private static final int RECHARGE_TIME_BASE = 15;
  private static final int ALERT_STEP = 10;

  /**
   * Advances one unit by one tick. stateTimers[0] counts up toward stateTimers[10], and when it passes, the
   * state switch picks the next state. After that come the death, removal, knockback and boss-end
   * checks, then movement. timers[unitIndex] saturates at 50.
   */
  public final void updateFirstPair(Sprite3D[] units, int unitIndex) {
    if (game.timers[unitIndex] < 50) {
      game.timers[unitIndex]++;
    }
    Sprite3D currentUnit = units[unitIndex];
    // During windup state 1, the warning level rises from 1 to 3 as the timer approaches
    // stateTimers[10], with each step covering 10 ticks.
    if (currentUnit.state == 1) {
      if (currentUnit.stateTimers[0] + 10 > currentUnit.stateTimers[PERIOD_OFFSET]) {
        game.alertLevels[unitIndex] = 1;
      } else if (currentUnit.stateTimers[0] + 20 > currentUnit.stateTimers[PERIOD_OFFSET]) {
        game.alertLevels[unitIndex] = 2;
      } else if (currentUnit.stateTimers[0] + 30 > currentUnit.stateTimers[PERIOD_OFFSET]) {
        game.alertLevels[unitIndex] = 3;
      }
    }
    // At difficulty 0 the recovery time is 100 - 15 = 85 ticks, and at difficulty 2 it is 100 - 45
    // = 55 ticks. Difficulty 6 or higher gives zero or a negative value.
    int recoveryTime = RECOVERY_TIME - ((game.difficulty + 1) * RECHARGE_TIME_BASE);
    if (currentUnit.stateTimers[0] > currentUnit.stateTimers[PERIOD_OFFSET]) {
      switch (currentUnit.state) {
        case 0:
          if (currentUnit.npcType == 19) {
            // A type 19 unit leaves idle with a 1 in 25 chance per expiry, and only while its slot
            // is free (0).
            if (GameUtils.randomNonNegative(25, unitIndex) == 0) {
              if (game.slotStates[currentUnit.slotIndex] == 0) setState(0, currentUnit, 1, 10);
            }
          } else {
            currentUnit.actionStep = 0;
            setState(0, currentUnit, 2, 20);
          }
          break;
        case 1:
          // Marks the slot as busy (1) for the duration of the action. States 2 and 10 free it
          // again.
          game.slotStates[currentUnit.slotIndex] = 1;
          setState(0, currentUnit, 2, 3);
          currentUnit.actionStep = 0;
          break;
        case 2:
        case 10:
          game.slotStates[currentUnit.slotIndex] = 0;
          game.alertLevels[unitIndex] = 0;
          if (currentUnit.npcType == 19) {
            setState(0, currentUnit, 30, 20);
          } else {
            setState(0, currentUnit, 0, 20);
          }
          break;
        case 9:
          if (game.slotStates[currentUnit.slotIndex] == 1 && currentUnit.npcType == 20) {
            currentUnit.deathHandled = false;
            currentUnit.loaded = false;
            currentUnit.wasHit = false;
            currentUnit.flinchPending = 0;
            currentUnit.health = currentUnit.maxHealth;
            currentUnit.x = currentUnit.spawnX;
            currentUnit.y = currentUnit.spawnY;
            currentUnit.worldX = currentUnit.spawnX;
            currentUnit.worldY = currentUnit.spawnY;
            setState(0, currentUnit, 39, 10);
          } else {
            if (currentUnit.npcType == 19) {
              currentUnit.deathHandled = false;
              currentUnit.flinchPending = 0;
              currentUnit.health = 1;
              currentUnit.loaded = false;
              currentUnit.wasHit = false;
              // Setting the slot to -1 keeps it from reading as free (0) for later spawns and
              // revival checks.
              game.slotStates[currentUnit.slotIndex] = -1;
              setState(0, currentUnit, 40, 10);
            }
          }
          break;
        case 11:
          setState(0, currentUnit, 0, 20);
          break;
        case 30:
          setState(0, currentUnit, 44, 5);
          break;
        case 38:
          // Revival out of state 38 is gated by timers[16]: it must reach 50 for variant 5 or
          // 200 for variant 6, and even then there is only a 1 in 10 chance per expiry.
          if (((currentUnit.spawnWave == 5) && (game.timers[16] >= 50)) || ((currentUnit.spawnWave == 6) && (game.timers[16] >= 200))) {
            if (GameUtils.randomNonNegative(10, unitIndex) == 0) {
              game.timers[15] = 0;
              currentUnit.deathHandled = false;
              currentUnit.loaded = false;
              currentUnit.wasHit = false;
              currentUnit.flinchPending = 0;
              currentUnit.health = currentUnit.maxHealth;
              currentUnit.x = currentUnit.spawnX;
              currentUnit.y = currentUnit.spawnY;
              currentUnit.worldX = currentUnit.spawnX;
              currentUnit.worldY = currentUnit.spawnY;
              setState(0, currentUnit, 39, 3);
            }
          }
          break;
        case 39:
          if (currentUnit.npcType == 19) {
            setState(0, currentUnit, 0, 10);
          } else {
            setState(0, currentUnit, 0, 10);
          }
          break;
        case 40:
          setState(0, currentUnit, 40, 10);
          break;
        case 44:
          setState(0, currentUnit, 38, recoveryTime);
          break;
      }
      selectAction(currentUnit);
    } else {
      currentUnit.stateTimers[0]++;
    }
    // A unit dies on zero health, or when a screen clear is active and it is on screen (x from
    // -hitWidth to 240). The exception is unit 0 at depth 1 in stage 6, which is damaged over
    // time below instead. Units already in state 9 or 40 are skipped, so a death is only processed
    // once.
    if ((currentUnit.state != 40) && (currentUnit.state != 40) && ((currentUnit.health <= 0) || ((game.screenClear) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6)) && (currentUnit.x >= -currentUnit.hitWidth) && (currentUnit.x <= BOUND_WIDTH))) && (currentUnit.state != 9)) {
      if (currentUnit.npcType == 20) {
        setState(0, currentUnit, 9, 10);
      } else {
        setState(0, currentUnit, 9, 5);
      }
      if (currentUnit.npcType == 20) {
        game.slotStates[currentUnit.slotIndex] = 0;
      }
      game.timers[unitIndex] = 0;
      currentUnit.health = 0;
      // Only type 19 units count as kills, score 200, and decrement timers[17]. Other unit types
      // die without any reward.
      if (currentUnit.npcType == 19) {
        game.timers[17]--;
        spawnReward(game.popupPool, currentUnit, 0);
        game.kills++;
        game.stageKills++;
        game.score += 200;
        game.bonusScore += 200;
        game.stageScore += 200;
      }
      selectAction(currentUnit);
      if (currentUnit.attackArmed) {
        currentUnit.attackArmed = false;
      }
    } else if ((currentUnit.state == 9) && (currentUnit.finished) && (!currentUnit.deathHandled)) {
      if (currentUnit.npcType == 20) {
        game.slotStates[currentUnit.slotIndex] = 0;
      }
      currentUnit.deathHandled = true;
    } else {
      // The exempt depth-1 unit loses health gradually during a screen clear instead of dying
      // outright. Health is clamped at zero, so the death branch above catches it on the next
      // tick.
      if ((currentUnit.state != 40) && (game.screenClear) && (currentUnit.state != 38) && ((currentUnit.depth == 1) && (unitIndex == 0) && (game.stage == 6)) && (currentUnit.x >= -currentUnit.hitWidth) && (currentUnit.x <= BOUND_WIDTH)) {
        if (currentUnit.npcType == 19) {
          currentUnit.health -= 100;
        } else {
          if (currentUnit.npcType == 20) {
            currentUnit.health -= 200;
          }
        }
        if (currentUnit.health < 0) {
          currentUnit.health = 0;
        }
        if (currentUnit.attackArmed) {
          currentUnit.attackArmed = false;
        }
      }
    }
    // Knockback interrupts the unit into state 11 only if it is alive and not in states 25–29, 38
    // or 40, and not in actions 9 or 10.
    if ((currentUnit.state != 38) && (currentUnit.state != 40) && ((currentUnit.state < 25) || (currentUnit.state > 29)) && (currentUnit.action_index != 9) && (currentUnit.action_index != 10) && (currentUnit.flinchPending == 1) && (currentUnit.health > 0) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6))) {
      setState(0, currentUnit, 11, 1);
      selectAction(currentUnit);
    }
    // Finishing action 14 of a type 20 unit sets bossDefeated. Unlike the alternate controller,
    // this path does not release the unit's slot.
    if ((currentUnit.npcType == 20) && (currentUnit.action_index == 14) && (currentUnit.finished)) {
      game.alertLevels[unitIndex] = 0;
      currentUnit.deathHandled = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    // Warning levels apply only during states 1, 2 and 10, so any other state clears them.
    if ((currentUnit.state != 1) && (currentUnit.state != 2) && (currentUnit.state != 10)) {
      if (game.alertLevels[unitIndex] > 0) game.alertLevels[unitIndex] = 0;
    }
    if (currentUnit.flinchPending == 0) {
      currentUnit.moveWithinBounds();
    } else {
      currentUnit.update();
    }
    // The screen position is the world position minus the camera (viewports[0]) scroll, so this must
    // run after the movement update above.
    currentUnit.setPosition(currentUnit.worldX - game.viewports[0].x, currentUnit.worldY - game.viewports[0].y);
  }

  /**
   * This is the same tick logic as updateFirstPair, using unit types 21 and 22 in place of 19 and 20.
   * It differs in its timings, its fall-through from state 44, a variant 5 threshold of 30, and an
   * extra boss-end check on state 0.
   */
  public final void updateSecondPair(Sprite3D[] units, int unitIndex) {
    if (game.timers[unitIndex] < 50) {
      game.timers[unitIndex]++;
    }
    Sprite3D currentUnit = units[unitIndex];
    if (currentUnit.state == 1) {
      if (currentUnit.stateTimers[0] + ALERT_STEP > currentUnit.stateTimers[PERIOD_OFFSET]) {
        game.alertLevels[unitIndex] = 1;
      } else if (currentUnit.stateTimers[0] + (ALERT_STEP + 10) > currentUnit.stateTimers[PERIOD_OFFSET]) {
        game.alertLevels[unitIndex] = 2;
      } else if (currentUnit.stateTimers[0] + (ALERT_STEP + 20) > currentUnit.stateTimers[PERIOD_OFFSET]) {
        game.alertLevels[unitIndex] = 3;
      }
    }
    int recoveryTime = RECOVERY_TIME - ((game.difficulty + 1) * RECHARGE_TIME_BASE);
    if (currentUnit.stateTimers[0] > currentUnit.stateTimers[PERIOD_OFFSET]) {
      switch (currentUnit.state) {
        case 44:
          setState(0, currentUnit, 38, recoveryTime);
          // falls through into the idle handling
        case 0:
          if (currentUnit.npcType == 21) {
            if (GameUtils.randomNonNegative(25, unitIndex) == 0) {
              if (game.slotStates[currentUnit.slotIndex] == 0) setState(0, currentUnit, 1, 10);
            }
          } else {
            currentUnit.actionStep = 0;
            setState(0, currentUnit, 2, 32);
          }
          break;
        case 1:
          game.slotStates[currentUnit.slotIndex] = 1;
          currentUnit.actionStep = 0;
          setState(0, currentUnit, 2, 30);
          break;
        case 2:
        case 10:
          game.slotStates[currentUnit.slotIndex] = 0;
          game.alertLevels[unitIndex] = 0;
          if (currentUnit.npcType == 21) {
            setState(0, currentUnit, 30, 20);
          } else {
            setState(0, currentUnit, 0, 20);
          }
          break;
        case 9:
          if (game.slotStates[currentUnit.slotIndex] == 1 && currentUnit.npcType == 22) {
            currentUnit.deathHandled = false;
            currentUnit.loaded = false;
            currentUnit.wasHit = false;
            currentUnit.flinchPending = 0;
            currentUnit.health = currentUnit.maxHealth;
            currentUnit.x = currentUnit.spawnX;
            currentUnit.y = currentUnit.spawnY;
            currentUnit.worldX = currentUnit.spawnX;
            currentUnit.worldY = currentUnit.spawnY;
            // The reload value passed here is -1, unlike the positive value in the other revive
            // path, and the recoveryTime reaches state 39's handling on this basis.
            setState(0, currentUnit, 39, -1);
          } else {
            if (currentUnit.npcType == 21) {
              currentUnit.deathHandled = false;
              currentUnit.flinchPending = 0;
              currentUnit.health = 1;
              currentUnit.loaded = false;
              currentUnit.wasHit = false;
              game.slotStates[currentUnit.slotIndex] = -1;
              setState(0, currentUnit, 40, 10);
            }
          }
          break;
        case 11:
          setState(0, currentUnit, 0, 20);
          break;
        case 30:
          setState(0, currentUnit, 44, 5);
          break;
        case 38:
          if (((currentUnit.spawnWave == 5) && (game.timers[16] >= 30)) || ((currentUnit.spawnWave == 6) && (game.timers[16] >= 200))) {
            if (GameUtils.randomNonNegative(10, unitIndex) == 0) {
              game.timers[15] = 0;
              currentUnit.deathHandled = false;
              currentUnit.loaded = false;
              currentUnit.wasHit = false;
              currentUnit.flinchPending = 0;
              currentUnit.health = currentUnit.maxHealth;
              currentUnit.x = currentUnit.spawnX;
              currentUnit.y = currentUnit.spawnY;
              currentUnit.worldX = currentUnit.spawnX;
              currentUnit.worldY = currentUnit.spawnY;
              setState(0, currentUnit, 39, 3);
            }
          }
          break;
        case 39:
          if (currentUnit.npcType == 21) {
            setState(0, currentUnit, 0, 10);
          } else {
            setState(0, currentUnit, 2, 20);
          }
          break;
        case 40:
          setState(0, currentUnit, 40, 10);
          break;
      }
      selectAction(currentUnit);
    } else {
      currentUnit.stateTimers[0]++;
    }
    // This differs from updateFirstPair in that units in state 38 are also spared by a screen clear.
    if ((currentUnit.state != 40) && ((currentUnit.health <= 0) || ((game.screenClear) && (currentUnit.state != 38) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6)) && (currentUnit.x >= -currentUnit.hitWidth) && (currentUnit.x <= BOUND_WIDTH))) && (currentUnit.state != 9)) {
      if (currentUnit.npcType == 22) {
        setState(0, currentUnit, 9, 10);
      } else {
        setState(0, currentUnit, 9, 5);
      }
      if (currentUnit.npcType == 22) {
        game.slotStates[currentUnit.slotIndex] = 0;
      }
      game.timers[unitIndex] = 0;
      currentUnit.health = 0;
      if (currentUnit.npcType == 21) {
        game.timers[17]--;
        spawnReward(game.popupPool, currentUnit, 0);
        game.kills++;
        game.stageKills++;
        game.score += 200;
        game.bonusScore += 200;
        game.stageScore += 200;
      }
      selectAction(currentUnit);
      if (currentUnit.attackArmed) {
        currentUnit.attackArmed = false;
      }
    } else if ((currentUnit.state == 9) && (currentUnit.finished) && (!currentUnit.deathHandled)) {
      if (currentUnit.npcType == 22) {
        game.slotStates[currentUnit.slotIndex] = 0;
      }
      currentUnit.deathHandled = true;
    } else {
      if ((currentUnit.state != 40) && (game.screenClear) && (currentUnit.depth == 1) && (unitIndex == 0) && (game.stage == 6) && (currentUnit.x >= -currentUnit.hitWidth) && (currentUnit.x <= BOUND_WIDTH)) {
        if (currentUnit.npcType == 21) {
          currentUnit.health -= 100;
        }
        if (currentUnit.health < 0) {
          currentUnit.health = 0;
        }
        if (currentUnit.attackArmed) {
          currentUnit.attackArmed = false;
        }
      }
    }
    if ((currentUnit.state != 38) && (currentUnit.state != 40) && ((currentUnit.state < 25) || (currentUnit.state > 29)) && (currentUnit.action_index != 9) && (currentUnit.action_index != 10) && (currentUnit.flinchPending == 1) && (currentUnit.health > 0) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6))) {
      setState(0, currentUnit, 11, 1);
      selectAction(currentUnit);
    }
    // Finishing action 5 of a type 22 unit releases its slot and sets bossDefeated, whatever state
    // it was in when the action ran out.
    if ((currentUnit.npcType == 22) && (currentUnit.action_index == 5) && (currentUnit.finished)) {
      if (currentUnit.npcType == 22) {
        game.slotStates[currentUnit.slotIndex] = 0;
      }
      game.alertLevels[unitIndex] = 0;
      currentUnit.deathHandled = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    // A type 22 unit that reaches state 0 is retired at once and counts as a boss defeat, so any
    // transition that lands a type 22 unit in state 0 ends the encounter.
    if ((currentUnit.npcType == 22) && (currentUnit.state == 0)) {
      if (currentUnit.npcType == 22) {
        game.slotStates[currentUnit.slotIndex] = 0;
      }
      game.alertLevels[unitIndex] = 0;
      currentUnit.deathHandled = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    if ((currentUnit.state != 1) && (currentUnit.state != 2) && (currentUnit.state != 10)) {
      if (game.alertLevels[unitIndex] > 0) game.alertLevels[unitIndex] = 0;
    }
    if (currentUnit.flinchPending == 0) {
      currentUnit.moveWithinBounds();
    } else {
      currentUnit.update();
    }
    currentUnit.setPosition(currentUnit.worldX - game.viewports[0].x, currentUnit.worldY - game.viewports[0].y);
  }
// Per-frame scripts for the boss (slot 0), its parts (slots 1-4) and its helpers (slots 5-8)
    private static final int DEPTH_CHARACTER = 1;
    private static final int BOUND_WIDTH = 240;

    private static final int B1 = 5;
    private static final int B2 = 6;
    private static final int B3 = 7;
    private static final int B4 = 8;

    private static final int STAGE_SETTLE = 51;
    private static final int STAGE_BELT = 53;
    private static final int STAGE_EXIT_UP = 54;
    private static final int STAGE_SIDE_LEFT = 55;
    private static final int STAGE_EXIT_LEFT = 56;
    private static final int STAGE_EXIT_RIGHT = 57;
    private static final int STAGE_SEEK_TOP = 59;
    private static final int STAGE_SEEK_RIGHT = 60;
    private static final int STAGE_SEEK_LEFT = 61;
    private static final int STAGE_ENTER = 62;
    private static final int STAGE_RESET_POS = 63;
    private static final int L1 = 0;
    private static final int L2 = 1;
    private static final int L3 = 2;
    private static final int R1 = 3;
    private static final int R4 = 4;
    private static final int HELPER_IDLE = 64;
    private static final int HELPER_OUT = 65;
    private static final int FRAME_SPIT = 66;
    private static final int FRAME_MOUTH_BITE = 67;
    private static final int HELPER_BEATEN = 68;
    private static final int FRAME_SEEK = 73;
    private static final int FRAME_ROAM_A = 74;
    private static final int FRAME_ROAM_B = 75;
    private static final int FRAME_BOB_1 = 76;
    private static final int FRAME_BOB_2 = 77;
    private static final int BOSS_BEATEN = 78;
    private static final int B2_CYCLES = 1;
    private static final int PHASE_1_HP = 3000;
    private static final int PHASE_2_HP = 2000;
    private static final int CHOICE_LIMIT = 3;
    private static final int SUBCHOICE_LIMIT = 2;

    private static final int MOTION_COL_ALIVE = 0;
    private static final int MOTION_COL_X = 1;
    private static final int MOTION_COL_Y = 2;
    private static final int MOTION_COL_DX = 3;
    private static final int MOTION_COL_DY = 4;
    private static final int MOTION_COL_TTL = 5;
    public int settleY;

    /**
     * Advances every live row by its velocity and retires it once its lifetime runs out.
     *
     * @param rows rows of alive flag, x, y, dx, dy and remaining lifetime
     */
    public static void stepMotion(int[][] rows) {
        for (int index = 0; index < rows.length; ++index) {
            if (rows[index][MOTION_COL_ALIVE] >= 0) { // active check
                if (rows[index][MOTION_COL_TTL] > 0) {
                    --rows[index][MOTION_COL_TTL];
                    rows[index][MOTION_COL_X] += rows[index][MOTION_COL_DX];
                    rows[index][MOTION_COL_Y] += rows[index][MOTION_COL_DY];
                } else {
                    rows[index][MOTION_COL_ALIVE] = -1;
                }
            }
        }
    }

    /**
     * Boss, boss parts and helpers B1, B2, B3, B4 state machine
     *
     * @param array actors of the encounter
     * @param stateId index of the actor to run
     */
    public final void updateMouthBoss(Sprite3D[] actors, int index) {
        // Slot ids double as state-machine selectors: L1..R4 are 0..4 (boss and its parts) and
        // B1..B4 are 5..8 (helpers), so actors must hold at least nine sprites.
        switch (index) {
            case L1: {
                int choice = 0;
                // check state duration
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    // state holds the current state id; every branch below ends with setState, so
                    // the boss is never left in a state without a fresh duration.
                    switch (actors[index].state) {
                        case 50:
                            actors[index].speedY = 4;
                            actors[index].direction = 8;
                            actors[index].loaded = false;
                            actors[index].wasHit = false;
                            actors[index].flinchPending = 0;
                            actors[index].deathHandled = false;
                            settleY = 45;
                            // settleY is reset to 45 just above, so the boss keeps hoppedLeft at
                            // speedY 4, re-checking every 2 ticks, until y reaches 45 and then
                            // settles.
                            if (actors[index].y >= settleY) {
                                actors[index].speedY = 0;
                                setState(0, actors[index], STAGE_SETTLE, 10);
                            } else {
                                setState(0, actors[index], 50, 2);
                            }
                            break;
                        case STAGE_SETTLE:
                            actors[index].speedX = 0;
                            actors[index].speedY = 0;
                            // counters[R1] is counters[3], the number of helpers out; the boss
                            // only chooses a new action when none are out and otherwise re-checks
                            // every 4 ticks.
                            if (counters[R1] == 0) {
                                // counters[L2] is the phase (counters[1]). Phase 0 ends once boss
                                // health (health) drops to 3000 and phase 1 once it drops to 2000;
                                // each switch resets the roaming count and re-enters.
                                if (actors[L1].health <= PHASE_1_HP && counters[L2] == 0) {
                                    counters[1] += 1;
                                    counters[0] = 0;
                                    setState(0, actors[index], STAGE_ENTER, 10);
                                } else if (actors[L1].health <= PHASE_2_HP && counters[L2] == 1) {
                                    counters[1]++;
                                    counters[0] = 0;
                                    setState(0, actors[index], STAGE_ENTER, 10);
                                } else {
                                    // Picks 0, 1 or 2: roam, send helpers, or recentre between x
                                    // 20 and 40. During a cutscene the boss always sends helpers.
                                    choice = GameUtils.randomNonNegative(CHOICE_LIMIT, index);
                                    if (game.cutsceneActive) {
                                        choice = 1;
                                    }
                                    if (choice == 0) {
                                        if (counters[L2] > 0) {
                                            setState(0, actors[index], FRAME_ROAM_A, 12);
                                        } else if (GameUtils.randomNonNegative(SUBCHOICE_LIMIT, index) == 0) {
                                            actors[index].direction = 6;
                                            actors[index].speedX = -8;
                                            actors[index].speedY = 0;
                                            // counters[L1] is counters[0]; a non-zero roaming
                                            // count makes the side states turn into the
                                            // FRAME_ROAM_B loop instead of re-entering.
                                            counters[L1] = 1;
                                            setState(0, actors[index], STAGE_EXIT_LEFT, 30);
                                        } else {
                                            actors[index].direction = 6;
                                            actors[index].speedX = 8;
                                            actors[index].speedY = 0;
                                            counters[0] = 1;
                                            setState(0, actors[index], STAGE_EXIT_RIGHT, 30);
                                        }
                                    } else if (choice == 1) {
                                        setState(0, actors[index], STAGE_BELT, 5);
                                    } else {
                                        if (actors[index].x < 20) {
                                            actors[index].direction = 6;
                                            actors[index].speedX = 8;
                                            actors[index].speedY = 0;
                                        } else if (actors[index].x > 40) {
                                            actors[index].direction = 6;
                                            actors[index].speedX = -8;
                                            actors[index].speedY = 0;
                                        } else {
                                            actors[index].speedX = 0;
                                            actors[index].speedY = 0;
                                        }
                                        setState(0, actors[index], STAGE_SETTLE, 2);
                                    }
                                }
                            } else {
                                setState(0, actors[index], STAGE_SETTLE, 4);
                            }
                            break;
                        case 52:
                            setState(0, actors[index], STAGE_SETTLE, 30);
                            break;
                        // send out helpers depending on the phase
                        case STAGE_BELT:
                            setState(0, actors[index], STAGE_RESET_POS, 20);
                            // Phase 0 sends one random helper from slots 5-8, phase 1 sends one of
                            // 5/6 and one of 7/8, and phase 2 sends 5 and 7, with 6 and 8
                            // following later. counters[3] grows by the number sent so the boss
                            // waits for them.
                            switch (counters[L2]) {
                                case 0:
                                    actors[B1 + GameUtils.randomNonNegative(4, index)].launchRequest = 1;
                                    counters[3]++;
                                    break;
                                case 1:
                                    actors[B1 + GameUtils.randomNonNegative(2, index)].launchRequest = 1;
                                    actors[B1 + GameUtils.randomNonNegative(2, index) + 2].launchRequest = 1;
                                    counters[3] += 2;
                                    break;
                                case 2:
                                    actors[B1].launchRequest = 1;
                                    actors[B3].launchRequest = 1;
                                    counters[3] += 2;
                                    break;
                            }
                            break;
                        case STAGE_SIDE_LEFT:
                        case STAGE_EXIT_UP:
                        case STAGE_EXIT_RIGHT:
                        case STAGE_EXIT_LEFT:
                            // In a cutscene the side states end the encounter once boss health is
                            // at or below 3000 by raising the game's exit flag and returning
                            // before any movement or drawing.
                            if (game.cutsceneActive && actors[index].health <= PHASE_1_HP) {
                                game.encounterOver = 1;
                                return;
                            } else if (counters[L1] > 0) {
                                if (actors[index].x < 0) {
                                    actors[index].speedX = 8;
                                    actors[index].speedY = 0;
                                } else {
                                    actors[index].speedX = -8;
                                    actors[index].speedY = 0;
                                }
                                actors[index].direction = 6;
                                setState(0, actors[index], FRAME_ROAM_B, 30);
                            } else {
                                actors[index].speedX = 0;
                                actors[index].speedY = 0;
                                setState(0, actors[index], STAGE_ENTER, 10);
                            }
                            break;
                        case STAGE_SEEK_TOP:
                        case STAGE_SEEK_RIGHT:
                        case STAGE_SEEK_LEFT:
                            actors[index].speedX = 0;
                            actors[index].speedY = 0;
                            setState(0, actors[index], STAGE_SETTLE, 10);
                            break;
                        case STAGE_ENTER:
                            if (actors[index].x < 0) {
                                actors[index].direction = 6;
                                actors[index].speedX = 8;
                                actors[index].speedY = 0;
                                setState(0, actors[index], STAGE_SEEK_LEFT, 30);
                            } else if (actors[index].x > BOUND_WIDTH) {
                                actors[index].direction = 6;
                                actors[index].speedX = -8;
                                actors[index].speedY = 0;
                                setState(0, actors[index], STAGE_SEEK_RIGHT, 30);
                            } else if (actors[index].y < 0) {
                                actors[index].direction = 8;
                                actors[index].speedX = 0;
                                actors[index].speedY = 8;
                                setState(0, actors[index], STAGE_SEEK_TOP, 30);
                            } else {
                                if (game.cutsceneActive) {
                                    actors[index].direction = 8;
                                    actors[index].speedX = 0;
                                    actors[index].speedY = -8;

                                    setState(0, actors[index], STAGE_EXIT_UP, 30);
                                } else {
                                    exitRoll = GameUtils.randomNonNegative(CHOICE_LIMIT, index);
                                    if (exitRoll == 0) {
                                        actors[index].direction = 8;
                                        actors[index].speedX = 0;
                                        actors[index].speedY = -8;
                                        setState(0, actors[index], STAGE_EXIT_UP, 30);
                                    } else if (exitRoll == 1) {
                                        actors[index].direction = 6;
                                        actors[index].speedX = -8;
                                        actors[index].speedY = 0;
                                        setState(0, actors[index], STAGE_EXIT_LEFT, 30);
                                    } else if (exitRoll == 2) {
                                        actors[index].direction = 6;
                                        actors[index].speedX = 8;
                                        actors[index].speedY = 0;
                                        setState(0, actors[index], STAGE_EXIT_RIGHT, 30);
                                    }
                                }
                            }
                            break;
                        case STAGE_RESET_POS:
                            setState(0, actors[index], STAGE_SETTLE, 30);
                            break;
                        case FRAME_SEEK:
                            setState(0, actors[index], STAGE_SETTLE, 30);
                            break;
                        case FRAME_ROAM_A:
                            if (GameUtils.randomNonNegative(2, index) == 1) {
                                actors[index].speedX = -8;
                                actors[index].speedY = 0;
                            } else {
                                actors[index].speedX = 8;
                                actors[index].speedY = 0;
                            }
                            actors[index].direction = 6;
                            setState(0, actors[index], FRAME_ROAM_B, 30);
                            break;
                        case FRAME_ROAM_B:
                            // Roams back and forth toward x 30 in steps of 10 ticks; the roaming
                            // count goes 1, 2, 3 and on the fourth expiry (count above 2) the boss
                            // stops, the count is cleared and it settles.
                            if (counters[L1] > 2) {
                                actors[index].speedX = 0;
                                actors[index].speedY = 0;
                                counters[L1] = 0;
                                setState(0, actors[index], STAGE_SETTLE, 30);
                            } else {
                                counters[L1]++;
                                actors[index].direction = 6;
                                if (actors[index].x > 30) {
                                    actors[index].speedX = -8;
                                    actors[index].speedY = 0;
                                } else if (actors[index].x < 30) {
                                    actors[index].speedX = 8;
                                    actors[index].speedY = 0;
                                }
                                setState(0, actors[index], FRAME_ROAM_B, 10);
                            }
                            break;
                        // This is the beaten state the boss enters below; it sinks at speedY 2 and
                        // repeats itself every 10 ticks with no way out.
                        case BOSS_BEATEN:
                            actors[index].direction = 8;
                            actors[index].speedX = 0;
                            actors[index].speedY = 2;
                            setState(0, actors[index], BOSS_BEATEN, 10);
                            break;
                    }
                    selectAction(actors[index]); // update action sprite based on next state
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            }
            case L2: {
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            // Each part wakes at a different boss health: L2 under 4000, L3 under
                            // 1000, R1 under 3000 and R4 under 2000. Until then it stays in state
                            // 64 and recheck on every later tick.
                            if (actors[L1].health < 4000) {
                                actors[index].health = 1;
                                setState(0, actors[index], HELPER_OUT, 9);
                            }
                            break;
                        case HELPER_OUT:
                            setState(0, actors[index], HELPER_OUT, 9);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            }
            case L3:
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            if (actors[L1].health < 1000) {
                                actors[index].health = 1;
                                setState(0, actors[index], HELPER_OUT, 9);
                            }
                            break;
                        case HELPER_OUT:
                            setState(0, actors[index], HELPER_OUT, 9);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            case R1:
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            if (actors[L1].health < 3000) {
                                actors[index].health = 1;
                                setState(0, actors[index], HELPER_OUT, 9);
                            }
                            break;
                        case HELPER_OUT:
                            setState(0, actors[index], HELPER_OUT, 9);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            case R4:
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            if (actors[L1].health < 2000) {
                                actors[index].health = 1;
                                setState(0, actors[index], HELPER_OUT, 9);
                            }
                            break;
                        case HELPER_OUT:
                            setState(0, actors[index], HELPER_OUT, 9);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            case B1:
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            // launchRequest == 1 is the launch request set by the boss; it is cleared
                            // before anything else so the helper launches only once per request.
                            if (actors[index].launchRequest == 1) {
                                actors[index].launchRequest = 0;
                                helperStepX = 68;
                                helperStepY = 50;
                                // Both the current and the last position are placed relative to
                                // the boss, so the movement step does not carry a jump from the
                                // old spot.
                                actors[index].x = actors[0].x + helperStepX;
                                actors[index].y = actors[0].y + helperStepY;
                                actors[index].worldX = actors[0].worldX + helperStepX;
                                actors[index].worldY = actors[0].worldY + helperStepY;
                                actors[index].health = 1;
                                setState(0, actors[index], HELPER_OUT, 20);
                            }
                            break;
                        case HELPER_OUT:
                            helperStepX = 59; // step x
                            actors[index].health = 1;
                            actors[index].x -= helperStepX;
                            actors[index].y -= 22;
                            actors[index].worldX -= helperStepX;
                            actors[index].worldY -= 22;
                            setState(0, actors[index], FRAME_SPIT, 10);
                            break;
                        case FRAME_SPIT:
                            actors[index].x += 59;
                            actors[index].y += 22;
                            actors[index].worldX += 59;
                            actors[index].worldY += 22;
                            setState(0, actors[index], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            // A bite starts the screen shake and spawns a burstPool burst at it, then
                            // the helper returns to its idle state and counts itself back in.
                            game.shakeRequested = true;
                            spawnBurst(game.burstPool, actors[index], 0, 0);
                            --counters[3];
                            setState(0, actors[index], HELPER_IDLE, 50);
                            break;
                        case HELPER_BEATEN:
                            // A beaten helper hurts the boss by 200 health and goes back to idle,
                            // releasing its place in counters[3].
                            actors[L1].health -= 200;
                            setState(0, actors[index], HELPER_IDLE, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            helperStepX = 90;
                            actors[index].health = 1;
                            actors[index].x -= helperStepX;
                            actors[index].y += 41;
                            actors[index].worldX -= helperStepX;
                            actors[index].worldY += 41;
                            setState(0, actors[index], FRAME_BOB_2, 10);
                            break;
                        case FRAME_BOB_2:
                            setState(0, actors[index], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            case B2:
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            if (actors[index].launchRequest == 1) {
                                actors[index].launchRequest = 0;
                                helperStepX = 1;
                                helperStepY = 88;
                                actors[index].x = actors[0].x - helperStepX;
                                actors[index].y = actors[0].y + helperStepY;
                                actors[index].worldX = actors[0].worldX - helperStepX;
                                actors[index].worldY = actors[0].worldY + helperStepY;
                                setState(0, actors[index], HELPER_OUT, 20);
                            }
                            break;
                        case HELPER_OUT:
                            helperStepX = 36; // step x
                            helperStepY = 34; // step y
                            actors[index].health = 1;
                            actors[index].x -= helperStepX;
                            actors[index].y += helperStepY;
                            actors[index].worldX -= helperStepX;
                            actors[index].worldY += helperStepY;
                            setState(0, actors[index], FRAME_SPIT, 10);
                            break;
                        case FRAME_SPIT:
                            actors[index].x += 36;
                            actors[index].y -= 34;
                            actors[index].worldX += 36;
                            actors[index].worldY -= 34;
                            setState(0, actors[index], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            game.shakeRequested = true;
                            spawnBurst(game.burstPool, actors[index], 0, 0);
                            --counters[3];
                            setState(0, actors[index], HELPER_IDLE, 50);
                            break;
                        case HELPER_BEATEN:
                            actors[L1].health -= 200;
                            setState(0, actors[index], HELPER_IDLE, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            actors[index].health = 1;
                            // B2 uses literal steps here rather than helperStepX, so this move does not
                            // depend on the shared field.
                            actors[index].x -= 3; // shift by x
                            actors[index].y += 66;
                            actors[index].worldX -= 3;
                            actors[index].worldY += 66;
                            setState(0, actors[index], FRAME_BOB_2, 10);
                            break;
                        case FRAME_BOB_2:
                            setState(0, actors[index], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            case B3:
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            if (actors[index].launchRequest == 1) {
                                actors[index].launchRequest = 0;
                                helperStepX = 111;
                                helperStepY = 50;
                                actors[index].x = actors[0].x + helperStepX;
                                actors[index].y = actors[0].y + helperStepY;
                                actors[index].worldX = actors[0].worldX + helperStepX;
                                actors[index].worldY = actors[0].worldY + helperStepY;
                                setState(0, actors[index], HELPER_OUT, 20);
                            }
                            break;
                        case HELPER_OUT:
                            helperStepX = 5; // step x
                            actors[index].health = 1;
                            actors[index].x += helperStepX;
                            actors[index].y -= 23;
                            actors[index].worldX += helperStepX;
                            actors[index].worldY -= 23;
                            setState(0, actors[index], FRAME_SPIT, 15);
                            break;
                        case FRAME_SPIT:
                            actors[index].x -= 5;
                            actors[index].y += 23;
                            actors[index].worldX -= 5;
                            actors[index].worldY += 23;
                            setState(0, actors[index], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            game.shakeRequested = true;
                            spawnBurst(game.burstPool, actors[index], 0, 0);
                            --counters[3];
                            setState(0, actors[index], HELPER_IDLE, 50);
                            break;
                        case HELPER_BEATEN:
                            actors[L1].health -= 200;
                            setState(0, actors[index], HELPER_IDLE, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            actors[index].health = 1;
                            helperStepX = 31;
                            actors[index].x += helperStepX;
                            actors[index].y += 41;
                            actors[index].worldX += helperStepX;
                            actors[index].worldY += 41;
                            setState(0, actors[index], FRAME_BOB_2, 20);
                            break;
                        case FRAME_BOB_2:
                            setState(0, actors[index], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
            case B4:
                if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                    switch (actors[index].state) {
                        case HELPER_IDLE:
                            if (actors[index].launchRequest == 1) {
                                actors[index].launchRequest = 0;
                                helperStepX = 178;
                                helperStepY = 88;
                                actors[index].x = actors[0].x + helperStepX;
                                actors[index].y = actors[0].y + helperStepY;
                                actors[index].worldX = actors[0].worldX + helperStepX;
                                actors[index].worldY = actors[0].worldY + helperStepY;
                                setState(0, actors[index], HELPER_OUT, 20);
                            }
                            break;
                        case HELPER_OUT:
                            partOffsetX = 15;
                            helperStepX = 59;
                            actors[index].health = 1;
                            actors[index].x += helperStepX;
                            actors[index].y += 22;
                            // worldX and worldY use different steps (15 and 33) from x and y (59 and
                            // 22); FRAME_SPIT reverses each with the same amount, so both return
                            // to where they started.
                            actors[index].worldX -= partOffsetX;
                            actors[index].worldY += 33;
                            setState(0, actors[index], FRAME_SPIT, 10);
                            break;
                        case FRAME_SPIT:
                            actors[index].x -= 59;
                            actors[index].y -= 22;
                            actors[index].worldX += 15;
                            actors[index].worldY -= 33;
                            setState(0, actors[index], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            game.shakeRequested = true;
                            spawnBurst(game.burstPool, actors[index], 0, 0);
                            --counters[3];
                            setState(0, actors[index], HELPER_IDLE, 50);
                            break;
                        case HELPER_BEATEN:
                            actors[L1].health -= 200;
                            setState(0, actors[index], HELPER_IDLE, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            actors[index].health = 1;
                            helperStepX = 56; // step x
                            actors[index].x -= helperStepX;
                            actors[index].y += 66;
                            actors[index].worldX -= helperStepX;
                            actors[index].worldY += 66;
                            setState(0, actors[index], FRAME_BOB_2, 10);
                            break;
                        case FRAME_BOB_2:
                            setState(0, actors[index], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(actors[index]);
                } else {
                    actors[index].stateTimers[0]++;
                }
                break;
        }

        // in the last phase B2 and B4 follow once B1 has spat
        if (counters[B2_CYCLES] == 2
                && actors[B1].state == FRAME_SPIT
                && actors[B2].state == HELPER_IDLE) {
            actors[B2].launchRequest = 1;
            actors[B4].launchRequest = 1;
            counters[3] += 2;
        }

        // no helper out or pending
        if (actors[B1].state == HELPER_IDLE
                && actors[B2].state == HELPER_IDLE
                && actors[B3].state == HELPER_IDLE
                && actors[B4].state == HELPER_IDLE
                && actors[B1].launchRequest == 0
                && actors[B2].launchRequest == 0
                && actors[B3].launchRequest == 0
                && actors[B4].launchRequest == 0) {
            // Recovers the helper count when every helper is idle with no pending request, so a
            // miscount cannot block the boss forever.
            counters[3] = 0;
        }

        // keep the boss parts attached to the boss
        if (index > 0 && index < B1 && actors[index].state == HELPER_OUT) {
            switch (index) {
                case L2:
                    actors[index].x = actors[0].x - 8;
                    actors[index].y = actors[0].y + 29;
                    actors[index].worldX = actors[0].worldX - 8;
                    actors[index].worldY = actors[0].worldY + 29;
                    break;
                case L3:
                    actors[index].x = actors[0].x + 34;
                    actors[index].y = actors[0].y + 18;
                    actors[index].worldX = actors[0].worldX + 34;
                    actors[index].worldY = actors[0].worldY + 18;
                    break;
                case R1:
                    actors[index].x = actors[0].x + 140;
                    actors[index].y = actors[0].y;
                    actors[index].worldX = actors[0].worldX + 140;
                    actors[index].worldY = actors[0].worldY;
                    break;
                case R4:
                    actors[index].x = actors[0].x + 185;
                    actors[index].y = actors[0].y + 29;
                    actors[index].worldX = actors[0].worldX + 185;
                    actors[index].worldY = actors[0].worldY + 29;
                    break;
            }
        }

        // Boss health (health) ticks down by maxHealth/5 only in a screen clear (game.screenClear), for
        // slot 0 at character depth and on screen. A part or helper falls into the else branch
        // once it is in FRAME_SPIT or FRAME_BOB_2 and its health is 0 or a screen clear catches
        // it on screen.
        if (actors[index].health > 0 && (!game.screenClear
                || actors[index].depth == DEPTH_CHARACTER && index == 0
                || actors[index].x < -actors[index].hitWidth || actors[index].x > BOUND_WIDTH)
                || (index != 0 || actors[0].state == BOSS_BEATEN)
                && actors[index].state != FRAME_SPIT
                && actors[index].state != FRAME_BOB_2) {
            if ((actors[index].state != 9 || !actors[index].finished || actors[index].deathHandled)
                    && game.screenClear
                    && actors[index].depth == DEPTH_CHARACTER
                    && index == 0
                    && actors[index].x >= -actors[index].hitWidth
                    && actors[index].x <= BOUND_WIDTH) {
                // Example: maxHealth 1000 removes 200 health per pass; the result is clamped at 0.
                actors[index].health -= (actors[index].maxHealth / 5);
                if (actors[index].health < 0) {
                    actors[index].health = 0;
                }
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            }
        } else {
            // A beaten part or helper drops back to its idle state and makes the boss flinch into
            // FRAME_SEEK, which settles after 30 ticks.
            if (index > 0) { // a part or helper is beaten
                setState(0, actors[index], HELPER_BEATEN, 10);
                setState(0, actors[0], FRAME_SEEK, 10);
            } else if (game.cutsceneActive) {
                // During a cutscene the boss is kept at 1 health so it cannot be beaten there.
                actors[index].health = 1;
            } else { // the boss is beaten: call every helper back
                setState(0, actors[0], BOSS_BEATEN, 10);
                // Every helper is recalled and its launch request cleared so none fires after the
                // boss is beaten.
                for (int i = 0; i < 4; ++i) {
                    setState(0, actors[B1 + i], HELPER_IDLE, 10);
                    actors[B1 + i].launchRequest = 0;
                    counters[3] = 0;
                }
            }
            // The beaten actor's health is zeroed and both it and the boss get new sprites; the
            // boss is skipped while in a cutscene so it keeps the 1 health set above.
            if (!game.cutsceneActive || index != 0) {
                actors[index].health = 0;
                selectAction(actors[index]);
                selectAction(actors[0]);
            }
        }

        // flinchPending 0 is what state 50 sets, so a settled boss is clamped by moveWithinBounds and
        // anything else moves freely.
        if (actors[index].flinchPending == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }
        // Screen position is the last world position minus the camera (game.viewports[0]) scroll
        // position, so positions are drawn relative to the camera.
        actors[index].setPosition(actors[index].worldX - game.viewports[0].x, actors[index].worldY - game.viewports[0].y);
    }

    /**
     * Simple state machine; only slot 0 advances its states
     *
     * @param array actors of the encounter
     * @param stateId index of the actor to run
     */
    public final void updateMouthScene(Sprite3D[] actors, int index) {
        // Only slot 0 runs timed states here; other slots just get the health, bounds and drawing
        // passes below.
        if (index == 0) {
            // check state duration
            if (actors[index].stateTimers[0] >= actors[index].stateTimers[PERIOD_OFFSET]) {
                switch (actors[index].state) {
                    case HELPER_OUT:
                        setState(0, actors[index], FRAME_SPIT, 10);
                        break;
                    case FRAME_SPIT:
                        setState(0, actors[index], FRAME_SPIT, 8);
                        break;
                    case HELPER_BEATEN:
                        // Falls at speedY 16 until y reaches 200, re-checking every tick.
                        if (actors[index].y < 200) {
                            actors[index].speedY = 16;
                            actors[index].direction = 8;
                            setState(0, actors[index], HELPER_BEATEN, 1);
                        } else {
                            // Only a landing with worldX between -10 and 80, exclusive, moves to
                            // scene 9; otherwise the actor waits and keeps re-checking.
                            if (actors[0].worldX > -10 && actors[0].worldX < 80) {
                                actors[index].speedY = 0;
                                game.mode = 9;
                                setFrameBytes(0, 0, 36);
                            } else {
                                actors[index].speedY = 0;
                                setState(0, actors[index], HELPER_BEATEN, 1);
                            }
                        }
                        break;
                }
                selectAction(actors[index]);
            } else {
                ++actors[index].stateTimers[0];
            }
        }

        // When health is 0 and the actor is in FRAME_SPIT or FRAME_BOB_2, it is sent to
        // HELPER_BEATEN to fall, and its health is held at 0.
        if (actors[index].health > 0
                || actors[index].state != FRAME_SPIT && actors[index].state != FRAME_BOB_2) {
            if ((actors[index].state != 9 || !actors[index].finished || actors[index].deathHandled)
                && actors[index].x >= -actors[index].hitWidth
                && actors[index].x <= BOUND_WIDTH) {
                if (actors[index].health < 0) {
                    actors[index].health = 0;
                }
                if (actors[index].attackArmed) {
                    actors[index].attackArmed = false;
                }
            }
        } else {
            setState(0, actors[index], HELPER_BEATEN, 1);
            actors[index].health = 0;
            selectAction(actors[0]);
        }

        actors[index].moveWithinBounds();
        actors[index].update();
        actors[index].setPosition(actors[index].worldX - game.viewports[0].x, actors[index].worldY - game.viewports[0].y);
    }
}
