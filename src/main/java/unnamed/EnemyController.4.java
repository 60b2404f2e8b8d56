package unnamed;

public final class EnemyController {
    public GameState game;
    public boolean descending = false;
    public int animTick = 0;

    /**
     * Advances one enemy slot by one tick. The slot index idx also picks its counters in
     * game.timers and game.alertLevels, and its effect sprites at 76 + idx and 90 + idx.
     * Every y offset added for state 25 must be taken back on each way out of that state, or the
     * enemy drifts down.
     */
    public final void updateUnit(Sprite3D[] actors, int idx) {
        // Caps the slot's idle counter at 50. The spawn check only needs 30, so the cap just keeps
        // the value from growing without end.
        if (this.game.timers[idx] < 50) {
            this.game.timers[idx]++;
        }
        // For state 1, the alert level rises as history[0] nears history[10]. With history[10] =
        // 30: history[0] of 28 gives level 1, of 10 gives level 2, and exactly 0 gives level 3.
        if (actors[idx].pivotX == 1) {
            if (actors[idx].history[0] + 3 > actors[idx].history[10]) {
                this.game.alertLevels[idx] = 1;
            } else if (actors[idx].history[0] + 21 > actors[idx].history[10]) {
                this.game.alertLevels[idx] = 2;
            } else if (actors[idx].history[0] + 30 == actors[idx].history[10]) {
                this.game.alertLevels[idx] = 3;
            }
        }
        // The random bound shrinks as difficulty rises, and the draws compared against it decide
        // the flagF attack.
        int rndDir = 5 - this.game.difficulty;
        boolean spawn = false;
        // boundsTop of -1 means no group. The check guards the slotStates index and leaves spawn
        // false.
        if (actors[idx].boundsTop != -1 && this.game.slotStates[actors[idx].boundsTop] == 0) {
            spawn = true;
        }
        // State logic runs only after history[0] passes history[10]. Until then it only counts up.
        if (actors[idx].history[0] > actors[idx].history[10]) {
            switch (actors[idx].pivotX) {
                case 0:
                    if (actors[idx].combo == 9 || actors[idx].combo == 3) {
                        if (GameUtils.randomNotNagetive(5, idx) == 0) {
                            if (GameUtils.randomNotNagetive(rndDir, idx + 100) == 0) {
                                actors[idx].flagF = true;
                                if (GameUtils.randomNotNagetive(2, idx) == 0) {
                                    actors[idx].flagG = true;
                                }
                                setState(0, actors[idx], 1, 10);
                            } else {
                                setState(0, actors[idx], 1, 10);
                            }
                        }
                        break;
                    } else if (GameUtils.randomNotNagetive(5, idx) == 0 && actors[idx].x > 5 && actors[idx].x < 200) {
                        if (GameUtils.randomNotNagetive(rndDir, idx + 100) == 0) {
                            actors[idx].flagF = true;
                            if (GameUtils.randomNotNagetive(2, idx) == 0) {
                                actors[idx].flagG = true;
                            }
                            setState(0, actors[idx], 1, 10);
                        } else {
                            setState(0, actors[idx], 1, 10);
                        }
                    } else {
                        // A dead actor draws only 0 or 1, so it only walks left or right and never
                        // sidesteps.
                        switch (!actors[idx].dead ? GameUtils.randomNotNagetive(4, idx) : GameUtils.randomNotNagetive(2, idx)) {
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
                                if (GameUtils.randomNotNagetive(2, idx) != 0 || actors[idx].x < 75) {
                                    actors[idx].speedX = 0;
                                    actors[idx].direction = 0;
                                    if (actors[idx].x <= 73) {
                                        if (GameUtils.randomNotNagetive(3, idx) == 0) {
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
                                        if (GameUtils.randomNotNagetive(3, idx) == 0) {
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
                    // flagF starts the attack effect on sprite 76 + idx at the enemy's position.
                    // flagG picks action 3, which knocks the player down when the effect finishes.
                    if (actors[idx].flagF) {
                        if (actors[idx].flagG) {
                            this.game.sprites[76 + idx].setAction(3, 2);
                        } else {
                            this.game.sprites[76 + idx].setAction(4, 2);
                        }
                        setState(0, actors[idx], 10, 30);
                        this.game.sprites[76 + idx].setPosition(actors[idx].x, actors[idx].y);
                        this.game.sprites[76 + idx].blinking = true;
                        actors[idx].flagF = false;
                    } else {
                        setState(0, actors[idx], 2, 5);
                    }
                    break;
                case 2:
                case 10:
                    // Grouped combos 4 and 8 go to state 30 only while their group is at state 0.
                    if ((actors[idx].combo == 4 || actors[idx].combo == 8) && spawn) {
                        setState(0, actors[idx], 30, 30);
                    } else {
                        setState(0, actors[idx], 0, 10);
                    }
                    break;
                case 4:
                case 5:
                    if (GameUtils.randomNotNagetive(5, idx) == 0) {
                        if (actors[idx].combo != 0 && actors[idx].combo != 5 && GameUtils.randomNotNagetive(rndDir, idx + 100) == 0) {
                            actors[idx].flagF = true;
                            if (GameUtils.randomNotNagetive(2, idx) == 0) {
                                actors[idx].flagG = true;
                            }
                            setState(0, actors[idx], 1, 10);
                        } else {
                            setState(0, actors[idx], 1, 10);
                        }
                        break;
                    } else {
                        switch (!actors[idx].dead ? GameUtils.randomNotNagetive(4, idx) : GameUtils.randomNotNagetive(2, idx)) {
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
                                if (GameUtils.randomNotNagetive(2, idx) != 0 || actors[idx].x < 75) {
                                    actors[idx].speedX = 0;
                                    actors[idx].direction = 0;
                                    if (actors[idx].x <= 73) {
                                        if (GameUtils.randomNotNagetive(3, idx) == 0) {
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
                                        if (GameUtils.randomNotNagetive(3, idx) == 0) {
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
                                // Shifts x and lastX together so the move is not drawn as a slide.
                                actors[idx].x -= 93;
                                actors[idx].lastX -= 93;
                                setState(0, actors[idx], 0, 10);
                                break;
                        }
                    }
                    break;
                case 9:
                    // Respawn once the cooldowns have run out and the active enemy limit allows it
                    if ((this.game.spawned + this.game.timers[17]) < this.game.maxSpawns && this.game.timers[17] < 5 && ((actors[idx].combo != 4 && actors[idx].combo != 8) || spawn) && this.game.timers[idx] >= 30 && this.game.timers[15] >= 20 && (actors[idx].boundsLeft == 0 || actors[idx].combo == 3 || actors[idx].combo == 9 || (actors[idx].boundsLeft == 1 && this.game.timers[16] >= 50) || (actors[idx].boundsLeft == 2 && this.game.timers[16] >= 100)) && (GameUtils.randomNotNagetive(10, idx) == 0 || this.game.timers[16] < 150) && ((actors[idx].combo != 3 && actors[idx].combo != 9) || (this.game.slotStates[actors[idx].boundsTop] == 0 && ((this.game.phase[2] == 0 && actors[idx].boundsLeft == 0) || (this.game.phase[2] == 1 && actors[idx].boundsLeft != 0))))) {
                        // Counts one more live enemy and restarts the global gap that the
                        // timers[15] >= 20 test measures.
                        this.game.timers[17] = this.game.timers[17] + 1;
                        this.game.timers[15] = 0;
                        actors[idx].reversed = false;
                        actors[idx].loaded = false;
                        actors[idx].mirrored = false;
                        actors[idx].width = 0;
                        actors[idx].scaleY = actors[idx].scaleX;
                        // lastY2 and hitCount hold the spawn point. x and lastX are both set so
                        // the first drawn frame does not jump from an old position.
                        actors[idx].x = actors[idx].lastY2;
                        actors[idx].y = actors[idx].hitCount;
                        actors[idx].lastX = actors[idx].lastY2;
                        actors[idx].lastY = actors[idx].hitCount;
                        if (actors[idx].boundsLeft != 0 || actors[idx].combo == 3 || actors[idx].combo == 4 || actors[idx].combo == 8 || actors[idx].combo == 9) {
                            actors[idx].x = actors[idx].lastY2;
                            actors[idx].y = actors[idx].hitCount;
                            actors[idx].lastX = actors[idx].lastY2;
                            actors[idx].lastY = actors[idx].hitCount;
                        } else {
                            // Ungrouped boundsLeft-0 enemies start 200 px off the nearer edge.
                            // From 130 that is x = 330, which leads to state 22. From 100 it is x
                            // = -100, which leads to state 23, and each walks in.
                            if (actors[idx].lastY2 >= 120) {
                                actors[idx].x = actors[idx].lastY2 + 200;
                                actors[idx].lastX = actors[idx].lastY2 + 200;
                            } else {
                                actors[idx].x = actors[idx].lastY2 - 200;
                                actors[idx].lastX = actors[idx].lastY2 - 200;
                            }
                            actors[idx].y = actors[idx].hitCount;
                            actors[idx].lastY = actors[idx].hitCount;
                        }
                        if (actors[idx].combo == 9) {
                            this.game.phase[1] = this.game.phase[1] + 1;
                            // The group is marked fully spawned (state 1) once phase[1]
                            // reaches the size held in phase[0].
                            if (this.game.phase[1] == this.game.phase[0]) {
                                this.game.slotStates[actors[idx].boundsTop] = 1;
                            }
                            // A duration of -1 holds state 30 until the group logic releases it.
                            setState(0, actors[idx], 30, -1);
                        } else if (actors[idx].combo == 3) {
                            this.game.phase[1] = this.game.phase[1] + 1;
                            if (this.game.phase[1] == this.game.phase[0]) {
                                this.game.slotStates[actors[idx].boundsTop] = 1;
                            }
                            setState(0, actors[idx], 30, -1);
                        } else if (actors[idx].x < 0) {
                            setState(0, actors[idx], 23, 5);
                        } else if (actors[idx].x < 200) {
                            if ((actors[idx].combo != 4 && actors[idx].combo != 8) || !spawn) {
                                setState(0, actors[idx], 0, 5);
                            } else {
                                // Lifts the enemy 24 px for state 25. The exits at the state-25
                                // branch, the defeat branch and the group-release check each
                                // subtract the 24 again, so any new way out of state 25 needs the
                                // same undo.
                                actors[idx].y += 24;
                                actors[idx].lastY += 24;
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
                    if (actors[idx].x < 200 - GameUtils.randomNotNagetive(20, idx)) {
                        setState(0, actors[idx], 0, 5);
                    } else {
                        setState(0, actors[idx], 22, 10);
                        actors[idx].speedX = 6;
                        actors[idx].direction = 4;
                    }
                    break;
                case 23:
                    // Keeps walking right until x passes 10 plus a random margin.
                    if (actors[idx].x > 10 + GameUtils.randomNotNagetive(20, idx)) {
                        setState(0, actors[idx], 0, 5);
                    } else {
                        actors[idx].speedX = 6;
                        actors[idx].direction = 6;
                        setState(0, actors[idx], 23, 10);
                    }
                    break;
                case 25:
                    if (actors[idx].combo != 3) {
                        if (GameUtils.randomNotNagetive(5, idx) == 0) {
                            // Both exits drop the 24 px lift from state 25. The descending flag
                            // records which one was taken.
                            if (GameUtils.randomNotNagetive(2, idx) == 0 && actors[idx].x >= 60) {
                                actors[idx].y -= 24;
                                actors[idx].lastY -= 24;
                                this.descending = true;
                                setState(0, actors[idx], 26, 15);
                                break;
                            } else if (actors[idx].x <= 180) {
                                actors[idx].y -= 24;
                                actors[idx].lastY -= 24;
                                this.descending = false;
                                setState(0, actors[idx], 28, 15);
                                break;
                            }
                        }
                    } else if (this.game.slotStates[actors[idx].boundsTop] == 2) {
                        // Combo 3 leaves state 25 with a 46 px shift, not 24, when its group
                        // reaches state 2.
                        actors[idx].y -= 46;
                        actors[idx].lastY -= 46;
                        setState(0, actors[idx], 0, 10);
                        break;
                    }
                    break;
                case 30:
                    if (actors[idx].combo == 9 && this.game.slotStates[actors[idx].boundsTop] == 2) {
                        // Counts layer from 0 to 5 after the group reaches state 2, so the release
                        // comes on the sixth tick, then layer is reset for the next use.
                        if (actors[idx].layer < 5) {
                            actors[idx].layer++;
                            break;
                        } else {
                            actors[idx].layer = 0;
                            setState(0, actors[idx], 0, 5);
                            break;
                        }
                    } else if (actors[idx].combo == 3 && this.game.slotStates[actors[idx].boundsTop] == 2) {
                        if (actors[idx].layer < 5) {
                            actors[idx].layer++;
                        } else {
                            actors[idx].layer = 0;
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
                    actors[idx].lastX -= 73;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 33:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x -= 93;
                    actors[idx].lastX -= 93;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 34:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x -= 113;
                    actors[idx].lastX -= 113;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 35:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x += 71;
                    actors[idx].lastX += 71;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 36:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x += 93;
                    actors[idx].lastX += 93;
                    setState(0, actors[idx], 0, 10);
                    break;
                case 37:
                    actors[idx].speedX = 0;
                    actors[idx].direction = 0;
                    this.game.alertLevels[idx] = 0;
                    actors[idx].x += 118;
                    actors[idx].lastX += 118;
                    setState(0, actors[idx], 0, 10);
                    break;
            }
            selectAction(actors[idx]);
        } else {
            actors[idx].history[0] = actors[idx].history[0] + 1;
        }
        // Takes the first branch while the enemy still has scale left and is spared (no screen
        // clear running, the stage-6 depth-1 fade in slot 0, or off screen past -offsetX2 or 240),
        // or while it waits in state 9. Otherwise it counts as defeated: scaleY has reached zero
        // outside state 9, or a screen clear caught it on screen.
        if ((actors[idx].scaleY > 0 && (!this.game.paused || (actors[idx].depth == 1 && ((actors[idx].combo != 3 && actors[idx].combo != 9) || actors[idx].pivotX != 30) && idx == 0 && this.game.stage == 6) || actors[idx].x < -actors[idx].offsetX2 || actors[idx].x > 240)) || actors[idx].pivotX == 9) {
            // The reversed flag makes the group decrement run once per despawn, even though state
            // 9 keeps reaching this branch every tick.
            if (actors[idx].pivotX == 9 && actors[idx].finished && !actors[idx].reversed) {
                if (actors[idx].combo == 3 || actors[idx].combo == 9) {
                    this.game.phase[1] = this.game.phase[1] - 1;
                    if (this.game.phase[1] == 0) {
                        // The group moves to state 3 only when its last spawned member has gone,
                        // the reverse of the == phase[0] check at spawn.
                        this.game.slotStates[actors[idx].boundsTop] = 3;
                    }
                }
                actors[idx].reversed = true;
            } else if (((actors[idx].combo != 3 && actors[idx].combo != 9) || actors[idx].pivotX != 30) && this.game.paused && actors[idx].depth == 1 && idx == 0 && this.game.stage == 6 && actors[idx].x >= (-actors[idx].offsetX2) && actors[idx].x <= 240) {
                // Fades by 500 per tick and clamps at 0. For example, 1200 goes to 700, then 200,
                // then 0, which sends the next tick into the defeat branch.
                actors[idx].scaleY -= 500;
                if (actors[idx].scaleY < 0) {
                    actors[idx].scaleY = 0;
                }
                if (actors[idx].flagF) {
                    actors[idx].flagF = false;
                }
            }
        } else {
            // The enemy has been defeated: play its death effect and update the tallies
            if (actors[idx].pivotX == 25) {
                actors[idx].y -= 24;
                actors[idx].lastY -= 24;
            }
            setState(0, actors[idx], 9, 20);
            this.game.timers[idx] = 0;
            // Balances the increment made at spawn, so timers[17] stays the number of live
            // enemies that the cap of 5 checks.
            this.game.timers[17] = this.game.timers[17] - 1;
            actors[idx].scaleY = 0;
            if (!this.game.paused) {
                if (this.game.player.mode != 3) {
                    this.game.sprites[90 + idx].setAction(2 + GameUtils.randomNotNagetive(3, idx), 2);
                } else {
                    this.game.sprites[90 + idx].setAction(0, 2);
                }
                if (this.game.player.mode == 3) {
                    this.game.sprites[90 + idx].setSpawnPosition((actors[idx].x - 10) + GameUtils.randomNotNagetive(20, idx), actors[idx].y + GameUtils.randomNotNagetive(40, idx));
                } else {
                    this.game.sprites[90 + idx].setSpawnPosition(actors[idx].x - 10, actors[idx].y);
                }
                this.game.sprites[90 + idx].tick = 0;
                this.game.sprites[90 + idx].blinking = true;
            }
            // Nine kills in ten spawn the reward popup (fireSlot, hitFlag column), else a pickup.
            if (GameUtils.randomNotNagetive(10, idx) > 0) {
                spawnProjectile(this.game.fireSlot, actors[idx], actors[idx].hitFlag ? 1 : 0);
            } else {
                spawnEnemy(this.game.crashSlot, actors[idx]);
            }
            this.game.spawned++;
            this.game.kills++;
            if (actors[idx].hitFlag) {
                this.game.hitBonuses++;
            }
            int rndDirx = 0;
            // boundsRight is the score value added to all three point totals.
            this.game.totalPoints += actors[idx].boundsRight;
            this.game.points += actors[idx].boundsRight;
            this.game.levelPoints += actors[idx].boundsRight;
            if (this.game.bonusActive) {
                this.game.bonusHits++;
            }
            selectAction(actors[idx]);
            if (actors[idx].flagF) {
                actors[idx].flagF = false;
            }
        }

        // Dodge sideways when the player's hit box comes close
        if (actors[idx].x >= 0 && (actors[idx].combo != 4 && actors[idx].combo != 8) && ((actors[idx].combo != 3 && actors[idx].combo != 9) && actors[idx].combo != 5) && !actors[idx].flagF && ((actors[idx].pivotX != 2 && actors[idx].pivotX != 1 && actors[idx].pivotX != 10) && actors[idx].pivotX != 9 && actors[idx].pivotX != 11) && !actors[idx].dead && GameUtils.collideRect(((this.game.player.x - 2) + this.game.player.depth), ((this.game.player.y - 2) + this.game.player.ticksAlive), 4, 4, ((actors[idx].x + actors[idx].velocityX) + (actors[idx].offsetX2 >> 1)) - 10, ((actors[idx].y + actors[idx].velocityY) + (actors[idx].offsetY3 >> 1)) - 10, actors[idx].offsetX2 + 20, actors[idx].offsetY3 + 20)) {
            if (GameUtils.randomNotNagetive(2, idx) == 0 && actors[idx].x >= 75) {
                actors[idx].speedX = 0;
                // When no range below matches (x under 75 on this side), no state is set.
                // selectAction still runs below.
                actors[idx].direction = 0;
                if (actors[idx].x >= 125) {
                    if (GameUtils.randomNotNagetive(3, idx) == 0) {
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
                    if (GameUtils.randomNotNagetive(3, idx) == 0) {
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
            if (actors[idx].flagF) {
                actors[idx].flagF = false;
            }
        } else if ((actors[idx].pivotX < 32 || actors[idx].pivotX > 37) && (actors[idx].pivotX < 25 || actors[idx].pivotX > 29) && actors[idx].action_index != 9 && actors[idx].action_index != 10 && actors[idx].width == 1 && actors[idx].scaleY > 0 && (actors[idx].depth != 1 || idx != 0 || this.game.stage != 6)) {
            setState(0, actors[idx], 11, 1);
            if (this.game.player.mode != 3) {
                this.game.sprites[90 + idx].setAction(2 + GameUtils.randomNotNagetive(3, idx), 2);
            } else {
                this.game.sprites[90 + idx].setAction(0, 2);
            }
            if (this.game.player.mode == 3) {
                this.game.sprites[90 + idx].setSpawnPosition((actors[idx].x - 10) + GameUtils.randomNotNagetive(20, idx), actors[idx].y + GameUtils.randomNotNagetive(40, idx));
            } else {
                this.game.sprites[90 + idx].setSpawnPosition(actors[idx].x - 10, actors[idx].y);
            }
            this.game.sprites[90 + idx].tick = 0;
            this.game.sprites[90 + idx].blinking = true;
            selectAction(actors[idx]);
        }
        if (this.game.sprites[90 + idx].blinking) {
            this.game.sprites[90 + idx].update();
            if (this.game.sprites[90 + idx].finished) {
                this.game.sprites[90 + idx].blinking = false;
            }
        }
        if (this.game.sprites[76 + idx].blinking) {
            this.game.sprites[76 + idx].update();
            if (this.game.sprites[76 + idx].finished) {
                if (actors[idx].x < 0 || actors[idx].x > 240 - actors[idx].offsetX2) {
                } else {
                    // Only hits when the enemy is fully on screen, x from 0 to 240 - offsetX2. The
                    // effect sprite is stopped either way.
                    this.game.spawnRequested = true;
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
                            this.game.needsRedraw = true;
                            this.game.sprites[73].setAction(0, 0);
                        }
                        this.game.needsRedraw = true;
                        this.game.player.mirrored = true;
                        this.game.sprites[73].setAction(0, 0);
                    } else {
                        spawnBurst(this.game.hitSlot, actors[idx], 0, 0);
                    }
                }
                this.game.sprites[76 + idx].blinking = false;
            }
        }
        // Once action 7 finishes, the enemy returns to idle, or to state 30 for a grouped enemy
        // while its group is at state 0.
        if (actors[idx].action_index == 7 && actors[idx].finished) {
            this.game.alertLevels[idx] = 0;
            if ((actors[idx].combo == 4 || actors[idx].combo == 8) && spawn) {
                setState(0, actors[idx], 30, 30);
            } else {
                setState(0, actors[idx], 0, 20);
            }
            selectAction(actors[idx]);
        }
        // Depth-3 enemies turn around at minX and maxX, so they pace between them.
        if ((actors[idx].depth == 3) && (actors[idx].lastX <= actors[idx].minX) && actors[idx].pivotX != 9) {
            setState(0, actors[idx], 5, 10);
            actors[idx].speedX = 6;
            actors[idx].direction = 6;
            selectAction(actors[idx]);
        } else if ((actors[idx].depth == 3) && (actors[idx].lastX >= actors[idx].maxX) && actors[idx].pivotX != 9) {
            setState(0, actors[idx], 4, 10);
            actors[idx].speedX = 6;
            actors[idx].direction = 4;
            selectAction(actors[idx]);
        }
        // The dead flag lasts history[11] ticks, counted in history[1].
        if (actors[idx].dead) {
            actors[idx].history[1] = actors[idx].history[1] + 1;
            if (actors[idx].history[1] >= actors[idx].history[11]) {
                actors[idx].dead = false;
            }
        }
        // If the group leaves state 0 while the enemy is lifted in state 25, the lift is undone
        // and the enemy goes idle.
        if (((actors[idx].combo == 4 || actors[idx].combo == 8) && !spawn) && actors[idx].pivotX == 25) {
            actors[idx].y -= 24;
            actors[idx].lastY -= 24;
            setState(0, actors[idx], 0, 30);
            selectAction(actors[idx]);
        }
        // Alert levels only stay set during states 1, 2 and 10.
        if ((actors[idx].pivotX != 1 && actors[idx].pivotX != 2 && actors[idx].pivotX != 10) && this.game.alertLevels[idx] > 0) {
            this.game.alertLevels[idx] = 0;
        }
        // A width of 0 selects moveWithinBounds instead of the normal update.
        if (actors[idx].width == 0) {
            actors[idx].moveWithinBounds();
        } else {
            actors[idx].update();
        }
        // Converts world position to screen position using camera 0.
        actors[idx].setPosition(actors[idx].lastX - this.game.targets[0].x, actors[idx].lastY - this.game.targets[0].y);
    }
}
