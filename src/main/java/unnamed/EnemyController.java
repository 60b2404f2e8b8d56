package unnamed;

public final class EnemyController {

    public GameState game;

    public boolean descending = false;
    public int moveStep = 53;
    public int frame = 0;
    public int counter = 0;
    public int animTick = 0;
    public int[] counters = {0, 0, 0, 0};
    public int frame2;
    public int spriteId;
    public int offsetY;
    public int laneCount;
    public int offsetY2;
    public int bonus = 0;
    public int minBound = -200;
    public int limit = 260;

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
            GameUtils.playPlayer(GameUtils.musicPlayer, loops, game.volume);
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
    public final void stepActor(Sprite3D[] actors, int index) {
        updateActor(actors, index);
        if (game.timers[index] < 50) {
            game.timers[index]++;
        }
    }

    public final void stepActorLate(Sprite3D[] actors, int index) {
        updateActor2(actors, index);
        if (game.timers[index] < 50) {
            game.timers[index]++;
        }
    }

    /**
     * Runs the state machine for one actor, keyed on pivotX, then resolves shots, hits,
     * knockdowns, bounds and finally positions the sprite relative to camera 0.
     */
    private void updateActor(Sprite3D[] actors, int index) {
        // While in pivotX 1 the states entry grows 1, 2, 3 as history[0] nears history[10], in
        // steps of 10 frames; past 30 frames away it keeps its old value.
        if (actors[index].pivotX == 1) {
            if (actors[index].history[0] + 10 > actors[index].history[10]) {
                game.states[index] = 1;
            } else if (actors[index].history[0] + 20 > actors[index].history[10]) {
                game.states[index] = 2;
            } else if (actors[index].history[0] + 30 > actors[index].history[10]) {
                game.states[index] = 3;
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

        // The fewer lanes in play, the larger this range, so a pending shot is rolled less often;
        // with laneTotal 5 or more it is zero or negative.
        int laneGap = 5 - game.laneTotal;

        boolean blocked = false;
        // An actor is blocked when it is tied to a slot whose state is still 0; boundsTop -1 means
        // no slot.
        if ((actors[index].boundsTop != -1) && game.slotStates[actors[index].boundsTop] == 0) {
            blocked = true;
        }

        // history[0] counts frames up to history[10]; the state machine only advances once the
        // wait is over, then the count is reset by setState.
        if (actors[index].history[0] > actors[index].history[10]) {

            switch (actors[index].pivotX) {

                case 0:
                    // Combos 4 and 8 stay in place while blocked, as do 3 and 9, and go straight
                    // to the wind-up state 1.
                    boolean isFlying = (actors[index].combo == 4 || actors[index].combo == 8) && blocked;
                    if (!isFlying && actors[index].combo != 9 && actors[index].combo != 3) {

                        if ((actors[index].combo == 4 || actors[index].combo == 8) && !blocked) {
                            if (GameUtils.getCount(threshold, index) == 0) {
                                if (GameUtils.getCount(laneGap, index + 100) == 0) {
                                    actors[index].shotPending = true;
                                }
                                setState(0, actors[index], 1, 30);
                            }

                            // An unblocked combo 4 or 8 that has drifted right of 320 is sent back
                            // with state 22, overriding the attack chosen above.
                            if (actors[index].x > 320) {
                                setState(0, actors[index], 22, 10);
                            }
                        } else if (GameUtils.getCount(threshold, index) == 0 && actors[index].x >= 0 && actors[index].x <= 200) {
                            if (actors[index].combo != 0 && actors[index].combo != 5) {
                                if (GameUtils.getCount(laneGap, index + 100) == 0) {
                                    actors[index].shotPending = true;
                                    setState(0, actors[index], 1, 30);
                                } else {
                                    actors[index].shotPending = true;
                                    setState(0, actors[index], 1, 30);
                                }
                            } else {
                                actors[index].shotPending = true;
                                setState(0, actors[index], 1, 30);
                            }
                        } else {
                            // Dead actors only choose between walking left and right; live ones
                            // may also roll case 2 for a dodge or turn.
                            int distance = actors[index].dead ? GameUtils.getCount(2, index) : GameUtils.getCount(3, index);
                            switch (distance) {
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
                                        if (GameUtils.getCount(2, index) == 0) {
                                            actors[index].direction = 4;
                                        } else {
                                            actors[index].direction = 6;
                                        }
                                    } else {
                                        if (GameUtils.getCount(2, index) == 1) {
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
                        if (GameUtils.getCount(laneGap, index + 100) == 0) {
                            actors[index].shotPending = true;
                            setState(0, actors[index], 1, 30);
                        } else {
                            setState(0, actors[index], 1, 30);
                        }
                    }
                    break;

                case 1:
                    // A pending shot turns into state 10 and starts the muzzle sprite at 76 plus
                    // index, facing by which side of x 100 the actor stands.
                    if (actors[index].shotPending) {
                        setState(0, actors[index], 10, 30);
                        game.sprites[76 + index].setAction(actors[index].x > 100 ? 0 : 1, 2);
                        game.sprites[76 + index].setPosition(actors[index].x, actors[index].y);
                        game.sprites[76 + index].blinking = true;
                        actors[index].shotPending = false;
                    } else {
                        setState(0, actors[index], 2, 5);
                    }
                    break;

                case 2:
                case 10:
                    game.states[index] = 0;
                    if ((actors[index].combo == 4 || actors[index].combo == 8) && blocked) {
                        setState(0, actors[index], 30, 30);
                    } else {
                        setState(0, actors[index], 0, 20);
                    }
                    break;

                case 4:
                case 5:
                    if (GameUtils.getCount(threshold, index) == 0 && actors[index].x >= 0 && actors[index].x <= 200) {
                        if (actors[index].combo != 0 && actors[index].combo != 5 && GameUtils.getCount(laneGap, index + 100) == 0) {
                            actors[index].shotPending = true;
                            setState(0, actors[index], 1, 30);
                        } else {
                            setState(0, actors[index], 1, 30);
                        }
                    } else {
                        int distance = actors[index].dead ? GameUtils.getCount(2, index) : GameUtils.getCount(3, index);
                        switch (distance) {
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
                                    if (GameUtils.getCount(2, index) == 0) {
                                        actors[index].direction = 4;
                                    } else {
                                        actors[index].direction = 6;
                                    }
                                } else {
                                    if (GameUtils.getCount(2, index) == 1) {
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
                    game.states[index] = 0;
                    // fall through
                case 45:
                    setState(0, actors[index], 0, 20);
                    break;

                case 9:
                    // Respawn needs room under spawnLimit, fewer than 5 actors entering at once,
                    // 30 frames since this actor fell and 20 since the last spawn.
                    if (game.spawned + game.timers[17] < game.spawnLimit && game.timers[17] < 5 && (!((actors[index].combo == 4 || actors[index].combo == 8) && !blocked))
                            && game.timers[index] >= 30 && game.timers[15] >= 20) {

                        // Actors with boundsLeft 1 or 2 wait until timers[16] reaches 50 or 100
                        // before they may return.
                        boolean safe = actors[index].boundsLeft == 0 || actors[index].combo == 3 || actors[index].combo == 9
                                || actors[index].boundsLeft == 1 && game.timers[16] >= 50
                                || actors[index].boundsLeft == 2 && game.timers[16] >= 100;

                        if (safe) {
                            // Unless the roll hits 0 in 10, a second check applies: the global
                            // timer must be under 150, and combos 3 and 9 need their slot still
                            // closed and slotCounts[2] to agree with boundsLeft.
                            if (GameUtils.getCount(10, index) != 0) {
                                safe = game.timers[16] < 150 && (actors[index].combo != 3 && actors[index].combo != 9
                                        || game.slotStates[actors[index].boundsTop] == 0 && (game.slotCounts[2] == 0 && actors[index].boundsLeft == 0
                                        || game.slotCounts[2] == 1 && actors[index].boundsLeft != 0));
                            }
                        }

                        if (safe) {
                            // timers[17] counts actors currently entering; it is decremented again
                            // when the actor is knocked down.
                            game.timers[17]++;
                            game.timers[15] = 0;
                            actors[index].reversed = false;
                            actors[index].loaded = false;
                            actors[index].mirrored = false;
                            actors[index].width = 0;
                            // Health is restored from scaleX and width 0 puts the actor back to
                            // idle updates until it is active.
                            actors[index].scaleY = actors[index].scaleX;

                            if (actors[index].boundsLeft == 0 && actors[index].combo != 3 && actors[index].combo != 4 && actors[index].combo != 8 && actors[index].combo != 9) {
                                // Ordinary actors re-enter 200 units off screen on the side away
                                // from lastY2, crossing 120 as the midpoint: 150 enters at 350, 80
                                // at -120.
                                if (actors[index].lastY2 >= 120) {
                                    actors[index].x = actors[index].lastY2 + 200;
                                    actors[index].lastX = actors[index].lastY2 + 200;
                                } else {
                                    actors[index].x = actors[index].lastY2 - 200;
                                    actors[index].lastX = actors[index].lastY2 - 200;
                                }
                                actors[index].y = actors[index].hitCount;
                                actors[index].lastY = actors[index].hitCount;
                            } else {
                                actors[index].x = actors[index].lastY2;
                                actors[index].y = actors[index].hitCount;
                                actors[index].lastX = actors[index].lastY2;
                                actors[index].lastY = actors[index].hitCount;
                            }

                            if (actors[index].combo == 9) {
                                game.slotCounts[1]++;
                                // When every member of the group has entered, the shared slot is
                                // marked 1 so the group can proceed.
                                if (game.slotCounts[1] == game.slotCounts[0]) {
                                    game.slotStates[actors[index].boundsTop] = 1;
                                }
                                setState(0, actors[index], 30, -1);
                            } else if (actors[index].combo == 3) {
                                game.slotCounts[1]++;
                                if (game.slotCounts[1] == game.slotCounts[0]) {
                                    game.slotStates[actors[index].boundsTop] = 1;
                                }
                                setState(0, actors[index], 30, -1);
                            } else if (actors[index].x < 0) {
                                setState(0, actors[index], 23, 5);
                            } else if (actors[index].x >= 200) {
                                setState(0, actors[index], 22, 5);
                            } else if ((actors[index].combo == 4 || actors[index].combo == 8) && blocked) {
                                // A blocked combo 4 or 8 drops 24 units and waits in state 25 for
                                // 50 frames.
                                actors[index].y += 24;
                                actors[index].lastY += 24;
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
                    if (actors[index].x >= 200 - GameUtils.getCount(20, index)) {
                        setState(0, actors[index], 22, 10);
                        actors[index].speedX = speed;
                        actors[index].direction = 4;
                    } else {
                        setState(0, actors[index], 0, 5);
                    }
                    break;

                case 23:
                    if (actors[index].x <= 10 + GameUtils.getCount(20, index)) {
                        actors[index].speedX = speed;
                        actors[index].direction = 6;
                        setState(0, actors[index], 23, 10);
                    } else {
                        setState(0, actors[index], 0, 5);
                    }
                    break;

                case 25:
                    if (actors[index].combo == 3) {
                        if (game.slotStates[actors[index].boundsTop] == 2) {
                            actors[index].y -= 46;
                            actors[index].lastY -= 46;
                            setState(0, actors[index], 0, 10);
                        }
                    } else if (GameUtils.getCount(threshold, index) == 0) {
                        // From state 25 the actor rises 24 units and moves moveStep sideways;
                        // descending records the direction so state 30 can move it back.
                        if (GameUtils.getCount(2, index) == 0 && actors[index].x >= 60) {
                            actors[index].y -= 24;
                            actors[index].lastY -= 24;
                            descending = true;
                            setState(0, actors[index], 26, 8);
                        } else if (actors[index].x <= 180) {
                            actors[index].y -= 24;
                            actors[index].lastY -= 24;
                            descending = false;
                            setState(0, actors[index], 28, 8);
                        }
                    }
                    break;

                case 26:
                    // moveStep times 1 over 1 equals moveStep, so each side step is 53 units by
                    // default.
                    actors[index].x -= moveStep * 1 / 1;
                    actors[index].lastX -= moveStep * 1 / 1;
                    setState(0, actors[index], 0, 15);
                    break;

                case 27:
                    actors[index].y += 24;
                    actors[index].lastY += 24;
                    setState(0, actors[index], 25, 15);
                    break;

                case 28:
                    actors[index].x += moveStep * 1 / 1;
                    actors[index].lastX += moveStep * 1 / 1;
                    setState(0, actors[index], 0, 15);
                    break;

                case 29:
                    actors[index].y += 24;
                    actors[index].lastY += 24;
                    setState(0, actors[index], 25, 15);
                    break;

                case 30:
                    if (actors[index].combo == 9) {
                        if (game.slotStates[actors[index].boundsTop] == 2) {
                            // Grouped actors wait five extra frames in state 30 after their slot
                            // opens before returning to state 0.
                            if (actors[index].layer >= 5) {
                                actors[index].layer = 0;
                                setState(0, actors[index], 0, 5);
                            } else {
                                actors[index].layer++;
                            }
                        }
                    } else if (actors[index].combo == 3) {
                        if (game.slotStates[actors[index].boundsTop] == 2) {
                            if (actors[index].layer >= 5) {
                                actors[index].layer = 0;
                                setState(0, actors[index], 0, 5);
                            } else {
                                actors[index].layer++;
                            }
                        }
                    } else if ((actors[index].combo == 4 || actors[index].combo == 8) && blocked) {
                        if (descending) {
                            actors[index].x += moveStep * 1 / 1;
                            actors[index].lastX += moveStep * 1 / 1;
                            setState(0, actors[index], 27, 15);
                        } else {
                            actors[index].x -= moveStep * 1 / 1;
                            actors[index].lastX -= moveStep * 1 / 1;
                            setState(0, actors[index], 29, 15);
                        }
                    } else {
                        setState(0, actors[index], 0, 30);
                    }
                    break;
            }
            selectAction(actors[index]);
        } else {
            actors[index].history[0]++;
        }

        // When the muzzle sprite finishes, the shot counts only if the actor is still on screen
        // between 0 and 240 minus its width.
        if (game.sprites[76 + index].blinking) {
            game.sprites[76 + index].update();
            if (game.sprites[76 + index].finished) {
                if (actors[index].x >= 0 && actors[index].x <= 240 - actors[index].offsetX2) {
                    game.spawnRequested = true;
                    setState(game.deathState, actors[index], 0, 0);
                }
                game.sprites[76 + index].blinking = false;
            }
        }

        if (game.sprites[90 + index].blinking) {
            game.sprites[90 + index].update();
            if (game.sprites[90 + index].finished) {
                game.sprites[90 + index].blinking = false;
            }
        }

        // Actors off either edge still take damage even while paused.
        boolean outOfBounds = actors[index].x < -actors[index].offsetX2 || actors[index].x > 240;
        // The paused exception for actor 0 at depth 1 in stage 6 lets it keep updating so it can
        // drain.
        boolean spared = !game.paused || actors[index].depth == 1 && index == 0 && game.stage == 6 || outOfBounds;

        if (actors[index].scaleY > 0 && spared || actors[index].pivotX == 9) {

            // Leaving the group decrements slotCounts[1] once; reversed keeps this from repeating
            // on later frames, and the slot is marked 3 when the last leaves.
            if (actors[index].pivotX == 9 && actors[index].finished && !actors[index].reversed) {
                if (actors[index].combo == 3 || actors[index].combo == 9) {
                    game.slotCounts[1]--;
                    if (game.slotCounts[1] == 0) {
                        game.slotStates[actors[index].boundsTop] = 3;
                    }
                }
                actors[index].reversed = true;
            } else if (game.paused && actors[index].depth == 1 && index == 0 && game.stage == 6 && !outOfBounds) {
                // This special actor loses 500 health per frame while paused, clamped at 0.
                actors[index].scaleY -= 500;
                if (actors[index].scaleY < 0) {
                    actors[index].scaleY = 0;
                }
                if (actors[index].shotPending) {
                    actors[index].shotPending = false;
                }
            }
        } else {

            // An actor that falls while lifted in state 25 is lowered back 24 units first so its
            // rest position matches.
            if (actors[index].pivotX == 25) {
                actors[index].y -= 24;
                actors[index].lastY -= 24;
            }

            if (!game.paused) {
                if (game.player.weapon != 3) {
                    game.sprites[90 + index].setAction(GameUtils.getCount(3, index) + 2, 2);
                } else {
                    game.sprites[90 + index].setAction(0, 2);
                }

                if (game.player.weapon == 3) {
                    game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.getCount(20, index), actors[index].y + GameUtils.getCount(40, index));
                } else {
                    game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
                }

                game.sprites[90 + index].tick = 0;
                game.sprites[90 + index].blinking = true;
            }

            setState(0, actors[index], 9, 20);
            game.timers[index] = 0;
            game.timers[17]--;
            actors[index].scaleY = 0;

            // A roll of 0 in 10 records a miss state; otherwise the hit state carries hitFlag as 1
            // or 0.
            if (GameUtils.getCount(10, index) <= 0) {
                setTimer(game.missState, actors[index]);
            } else {
                setTimers(game.hitState, actors[index], actors[index].hitFlag ? 1 : 0);
            }

            game.spawned++;
            game.kills++;
            if (actors[index].hitFlag) {
                game.hitBonuses++;
            }

            int extra = 0;
            int points = actors[index].boundsRight;
            game.points += points;
            // Each point from boundsRight is worth 500 score and one coin; 3 points give 1500
            // score.
            int scoreGain = points * 500;
            game.score += scoreGain;
            game.coins += points;
            if (game.bonusActive) {
                game.bonusHits++;
            }

            selectAction(actors[index]);
            if (actors[index].shotPending) {
                actors[index].shotPending = false;
            }
        }

        // Only walkers that are not grouped, flying, leaving, entering, shooting or recovering can
        // be knocked down by the aim point.
        boolean needsDrop = actors[index].combo != 9 && actors[index].combo != 3 && actors[index].combo != 4 && actors[index].combo != 8
                && actors[index].combo != 0 && actors[index].combo != 5
                && actors[index].pivotX != 22 && actors[index].pivotX != 23 && !actors[index].shotPending
                && actors[index].pivotX != 2 && actors[index].pivotX != 10 && actors[index].pivotX != 9 && actors[index].pivotX != 11 && !actors[index].dead;

        // Only test the aim point against the actor when the actor can be knocked down
        boolean playerHit = needsDrop && GameUtils.rectsOverlap(
                game.player.x - 2 + game.player.aimOffsetX,
                game.player.y - 2 + game.player.aimOffsetY, 4, 4,
                actors[index].x + actors[index].velocityX + (actors[index].offsetX2 >> 1) - 10,
                actors[index].y + actors[index].velocityY + (actors[index].offsetY3 >> 1) - 10,
                actors[index].offsetX2 + 20, actors[index].offsetY3 + 20);

        if (playerHit) {
            setState(0, actors[index], 8, 3);
            setTimers(1, actors[index], 30);
            if (GameUtils.getCount(2, index) == 0) {
                actors[index].direction = 4;
            } else {
                actors[index].direction = 6;
            }
            selectAction(actors[index]);
            if (actors[index].shotPending) {
                actors[index].shotPending = false;
            }
        } else if ((actors[index].pivotX < 25 || actors[index].pivotX > 29)
                && actors[index].actionIndex != 9 && actors[index].actionIndex != 10
                && actors[index].width == 1 && actors[index].scaleY > 0
                && (actors[index].depth != 1 || index != 0 || game.stage != 6)) {

            if (game.player.weapon != 3) {
                game.sprites[90 + index].setAction(GameUtils.getCount(3, index) + 2, 2);
            } else {
                game.sprites[90 + index].setAction(0, 2);
            }

            if (game.player.weapon == 3) {
                game.sprites[90 + index].setSpawnPosition(actors[index].x - 10 + GameUtils.getCount(20, index), actors[index].y + GameUtils.getCount(40, index));
            } else {
                game.sprites[90 + index].setSpawnPosition(actors[index].x - 10, actors[index].y);
            }

            game.sprites[90 + index].tick = 0;
            game.sprites[90 + index].blinking = true;
            setState(0, actors[index], 11, 1);
            selectAction(actors[index]);
        }

        // Animations 7 and 23 hand control back to the idle state once they finish.
        if ((actors[index].actionIndex == 7 || actors[index].actionIndex == 23) && actors[index].finished) {
            game.states[index] = 0;
            if ((actors[index].combo == 4 || actors[index].combo == 8) && blocked) {
                setState(0, actors[index], 30, 30);
            } else {
                setState(0, actors[index], 0, 20);
            }
            selectAction(actors[index]);
        }

        // Depth 3 actors bounce between minX and maxX at a random speed from 1 to 4.
        if (actors[index].depth == 3 && actors[index].lastX <= actors[index].minX && actors[index].pivotX != 9) {
            setState(0, actors[index], 5, 10);
            actors[index].speedX = GameUtils.getCount(4, index) + 1;
            actors[index].direction = 6;
            selectAction(actors[index]);
        } else if (actors[index].depth == 3 && actors[index].lastX >= actors[index].maxX && actors[index].pivotX != 9) {
            setState(0, actors[index], 4, 10);
            actors[index].speedX = GameUtils.getCount(4, index) + 1;
            actors[index].direction = 4;
            selectAction(actors[index]);
        }

        // dead is a timed flag: it clears after history[11] frames counted in history[1].
        if (actors[index].dead) {
            actors[index].history[1]++;
            if (actors[index].history[1] >= actors[index].history[11]) {
                actors[index].dead = false;
            }
        }

        // An actor in state 25 that becomes unblocked rises 24 units and returns to idle.
        if ((actors[index].combo == 4 || actors[index].combo == 8) && !blocked && actors[index].pivotX == 25) {
            actors[index].y -= 24;
            actors[index].lastY -= 24;
            setState(0, actors[index], 0, 30);
            selectAction(actors[index]);
        }

        // The states entry stays non-zero only during states 1, 2 and 10.
        if (actors[index].pivotX != 1 && actors[index].pivotX != 2 && actors[index].pivotX != 10 && game.states[index] > 0) {
            game.states[index] = 0;
        }

        if (actors[index].width == 0) {
            actors[index].updateIdle();
        } else {
            actors[index].update();
        }

        // World position lastX, lastY is turned into screen position by subtracting camera 0.
        actors[index].setPosition(actors[index].lastX - game.cameras[0].x, actors[index].lastY - game.cameras[0].y);
    }

}
