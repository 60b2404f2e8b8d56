package unnamed;

public final class EnemyController {
    public GameState game;

    /**
     * frame and counter are fields of this controller, so every index ticked through the same
     * instance shares them.
     */
    public int frame = 0;
    public int counter = 0;

    public final void tick(Actor[] actors, int index) {
        // Capped at 50; only the 30-tick respawn gate reads it, and the defeat branch resets it to
        // 0.
        if (game.actorCounters[index] < 50) {
            game.actorCounters[index]++;
        }
        if (actors[index].pivotX == 1) {
            // history[0] counts up each tick until it passes history[10]. While pivotX is 1, the
            // state marks how close that step is: 1 within 10 ticks, 2 within 20, 3 within 30.
            if (actors[index].history[0] + 10 > actors[index].history[10]) {
                game.actorStates[index] = 1;
            } else if (actors[index].history[0] + 20 > actors[index].history[10]) {
                game.actorStates[index] = 2;
            } else if (actors[index].history[0] + 30 > actors[index].history[10]) {
                game.actorStates[index] = 3;
            }
        }

        // A state step runs only after the wait in history[0] exceeds history[10]; otherwise the
        // wait advances by one.
        if (actors[index].history[0] > actors[index].history[10]) {
            switch (actors[index].pivotX) {
                case 0:
                    // Alternates on each pass: the first arms companion slot 76+index at the
                    // actor's position, the next switches to moving left.
                    if (counter == 0) {
                        actors[index].flagF = true;
                        setTimers(0, actors[index], 1, 34);
                        // Slot 76+index belongs to this actor, so the actors array must hold at
                        // least 77+index entries; slot 90+index is used the same way.
                        game.actors[76+index].setAction(0, 2);
                        actors[index].animTime = 0;
                        game.actors[76+index].animTime = 0;
                        game.actors[76+index].setPosition(actors[index].posX,
                                actors[index].posY);
                        game.actors[76+index].blinking = true;
                        counter = 1;
                    } else {
                        counter = 0;
                        setTimers(0, actors[index], 4, 30);
                    }
                    break;

                case 1:
                    setTimers(0, actors[index], 2, 3);
                    game.exitRequested = true;
                    break;

                case 2:
                case 10:
                    game.actors[76+index].blinking = false;
                    game.actorStates[index] = 0;
                    setTimers(0, actors[index], 0, 5);
                    break;

                case 4: // Move Left
                    // Moves 23 per step. frame tracks the waypoints 150, 80 and 30 in order (0, 1,
                    // 2, 3), pausing at each; at 30 it turns right.
                    actors[index].posX -= 23;
                    actors[index].prevX -= 23;

                    if (actors[index].posX <= 150 && frame == 0) {
                        frame = 1;
                        setTimers(0, actors[index], 0, 13);
                        actors[index].speedX = 0;
                    } else {
                        if (actors[index].posX <= 80 && frame == 1) {
                            frame = 2;
                            setTimers(0, actors[index], 0, 13);
                        } else {
                            if (actors[index].posX <= 30) {
                                actors[index].velocityX = 20;
                                actors[index].velocityY = 0;
                                frame = 3;
                                setTimers(0, actors[index], 5, 13);
                                actors[index].speedX = 0;
                            } else {
                                setTimers(0, actors[index], 4, 10);
                            }
                        }
                    }
                    break;

                case 5: // Move Right
                    actors[index].posX += 23;
                    actors[index].prevX += 23;

                    // Once back past 120 after the left run, frame is set to 1 and velocityX flips
                    // to -20.
                    if (actors[index].posX >= 120 && frame == 3) {
                        frame = 1;
                        actors[index].velocityX = -20;
                        actors[index].velocityY = 0;
                        setTimers(0, actors[index], 4, 13);
                    } else {
                        if (actors[index].posX >= 300) {
                            setTimers(0, actors[index], 4, 13);
                        } else {
                            if (actors[index].posX >= 160) {
                                setTimers(0, actors[index], 5, 13);
                            } else {
                                setTimers(0, actors[index], 5, 13);
                            }
                        }
                    }
                    break;

                case 9: // Respawn off-screen on the right
                    // Respawn needs every gate: live spawns (actorCounters[17]) plus spawnCount
                    // under spawnLimit, at most 5 live, and at least 30 ticks both on this actor's
                    // counter and since the last respawn (actorCounters[15]).
                    boolean underLimit = game.spawnCount + game.actorCounters[17] < game.spawnLimit;
                    if (underLimit && game.actorCounters[17] < 5
                            && game.actorCounters[index] >= 30
                            && game.actorCounters[15] >= 30) {
                        // Higher boundsLeft tiers wait for a larger actorCounters[16]: tier 1
                        // needs 50, tier 2 needs 100.
                        if (actors[index].boundsLeft == 0
                                || actors[index].boundsLeft == 1 && game.actorCounters[16] >= 50
                                || actors[index].boundsLeft == 2 && game.actorCounters[16] >= 100) {
                            // When the roll returns 0 the respawn goes ahead; otherwise it is
                            // allowed only while actorCounters[16] is below 200.
                            boolean allowed = RandomUtil.randomPositiveIntSeeded(10, index) == 0
                                    ? true
                                    : game.actorCounters[16] < 200;
                            if (allowed) {
                                // Counts this actor as live again; the defeat branch decrements
                                // the same counter. Resetting actorCounters[15] restarts the
                                // 30-tick spacing between respawns.
                                game.actorCounters[17]++;
                                game.actorCounters[15] = 0;
                                actors[index].reversed = false;
                                this.frame = 0;
                                actors[index].loaded = false;
                                actors[index].mirrored = false;
                                // Width 0 routes movement through moveWithinBounds and disables
                                // the hit effect below. Health is restored from scaleX, and the
                                // actor re-enters at x 300.
                                actors[index].width = 0;
                                actors[index].scaleY = actors[index].scaleX;
                                actors[index].posX = 300;
                                actors[index].posY = actors[index].hitCount;
                                actors[index].prevX = 300;
                                actors[index].prevY = actors[index].hitCount;
                                setTimers(0, actors[index], 4, 13);
                            }
                        }
                    }
                    break;
            }
            selectAction(actors[index]);
        } else {
            actors[index].history[0]++;
        }

        if (game.actors[76+index].blinking) {
            game.actors[76+index].update();
        }

        // Defeat fires once: scaleY at or below 0 (acting as remaining health), the actor between
        // -offsetX2 and 240 horizontally, and not already in pivot 9. Setting pivot 9 here keeps
        // the next tick from paying out again, and case 9 later respawns it.
        if (actors[index].scaleY <= 0 && actors[index].posX >= -actors[index].offsetX2 &&
                actors[index].posX <= 240 && actors[index].pivotX != 9) {
            setTimers(0, actors[index], 9, 40);

            if (!game.paused) {
                if (game.settings.mode != 3) {
                    // Outside mode 3 the effect plays a random action offset by 2; mode 3 always
                    // uses action 0 and jitters the spawn point by the rolls.
                    game.actors[90+index].setAction(RandomUtil.randomPositiveIntSeeded(3, index) + 2, 2);
                } else {
                    game.actors[90+index].setAction(0, 2);
                }
                if (game.settings.mode == 3) {
                    game.actors[90+index].setSpawnPosition(actors[index].posX - 10 + RandomUtil.randomPositiveIntSeeded(20, index),
                            actors[index].posY + RandomUtil.randomPositiveIntSeeded(40, index));
                } else {
                    game.actors[90+index].setSpawnPosition(actors[index].posX - 10, actors[index].posY);
                }
                game.actors[90+index].animTime = 0;
                game.actors[90+index].blinking = true;
            }

            game.actors[76+index].blinking = false;
            game.actorCounters[index] = 0;
            game.actorCounters[17]--;
            actors[index].scaleY = 0;

            if (RandomUtil.randomPositiveIntSeeded(10, index) > 0) {
                applyOutcome(game.alternateKind, actors[index], 0);
            } else {
                applyDefaultOutcome(game.defaultKind, actors[index]);
            }

            game.score += 100;
            game.bonus += 100;
            game.coins += 100;
            if (game.hardMode) {
                game.missCount++;
            }

            selectAction(actors[index]);
            if (actors[index].flagF) {
                actors[index].flagF = false;
            }
        } else {
            // Once the pivot 9 animation finishes, reversed is set a single time; case 9 clears it
            // on respawn.
            if (actors[index].pivotX == 9 &&
                    actors[index].finished &&
                    !actors[index].reversed) {
                actors[index].reversed = true;
            } else {
                if (game.paused &&
                        actors[index].depth == 1 &&
                        index == 0 &&
                        game.phase == 6 &&
                        actors[index].posX >= -actors[index].offsetX2 &&
                        actors[index].posX <= 240) {
                    // Drains 600 per tick, clamped at 0, so the defeat branch above takes over on
                    // a following tick.
                    actors[index].scaleY = actors[index].scaleY - 600;

                    if (actors[index].scaleY < 0) {
                        actors[index].scaleY = 0;
                    }

                    if (actors[index].flagF) {
                        actors[index].flagF = false;
                    }
                }
            }
        }

        // The hit effect restarts each tick while width is 1 and health remains, except during
        // pivots 25 to 29 and actions 9 and 10.
        if ((actors[index].pivotX < 25 || actors[index].pivotX > 29) &&
                actors[index].actionIndex != 9 && actors[index].actionIndex != 10 &&
                actors[index].width == 1 && actors[index].scaleY > 0) {
            if (game.settings.mode != 3) {
                game.actors[90+index].setAction(RandomUtil.randomPositiveIntSeeded(3, index) + 2, 2);
            } else {
                game.actors[90+index].setAction(0, 2);
            }

            if (game.settings.mode == 3) {
                game.actors[90+index].setSpawnPosition(actors[index].posX - 10 + RandomUtil.randomPositiveIntSeeded(20, index),
                        actors[index].posY + RandomUtil.randomPositiveIntSeeded(40, index));
            } else {
                game.actors[90+index].setSpawnPosition(actors[index].posX - 10, actors[index].posY);
            }

            game.actors[90+index].animTime = 0;
            game.actors[90+index].blinking = true;
        }

        if (game.actors[90+index].blinking) {
            game.actors[90+index].update();
            if (game.actors[90+index].finished) {
                game.actors[90+index].blinking = false;
            }
        }

        // Actions 7 and 23 return to pivot 0 with a 20-tick wait once their animation ends.
        if ((actors[index].actionIndex == 7 || actors[index].actionIndex == 23) &&
                actors[index].finished) {
            game.actorStates[index] = 0;
            setTimers(0, actors[index], 0, 20);
            selectAction(actors[index]);
        }

        if (actors[index].depth == 3) {
            // Depth-3 actors turn at minX and maxX with a fresh speed from 1 upward; pivot 9 is
            // left alone so a defeated actor does not turn.
            if (actors[index].prevX <= actors[index].minX && actors[index].pivotX != 9) {
                setTimers(0, actors[index], 5, 10);
                actors[index].speedX = RandomUtil.randomPositiveIntSeeded(4, index) + 1;
                actors[index].animSet = 6;
                selectAction(actors[index]);
            } else if (actors[index].prevX >= actors[index].maxX && actors[index].pivotX != 9) {
                setTimers(0, actors[index], 4, 10);
                actors[index].speedX = RandomUtil.randomPositiveIntSeeded(4, index) + 1;
                actors[index].animSet = 4;
                selectAction(actors[index]);
            }
        }

        // actorStates is kept only for pivots 1, 2 and 10; any other pivot clears it.
        if (actors[index].pivotX != 1 && actors[index].pivotX != 2 && actors[index].pivotX != 10 &&
                game.actorStates[index] > 0) {
            game.actorStates[index] = 0;
        }

        if (actors[index].width == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }

        // prevX and prevY hold the world position; the drawn position is taken relative to
        // anchors[0].
        actors[index].setPosition(actors[index].prevX - game.anchors[0].posX,
                actors[index].prevY - game.anchors[0].posY);
    }

}
