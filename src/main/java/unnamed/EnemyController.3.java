package unnamed;

public final class EnemyController {
    public GameState game;

    /**
     * frame and counter are fields of this controller, so every index ticked through the same
     * instance shares them.
     */
    public int frame = 0;
    public int counter = 0;

    public final void tick(Sprite3D[] actors, int index) {
        // Capped at 50; only the 30-tick respawn gate reads it, and the defeat branch resets it to
        // 0.
        if (game.timers[index] < 50) {
            game.timers[index]++;
        }
        if (actors[index].pivotX == 1) {
            // history[0] counts up each tick until it passes history[10]. While pivotX is 1, the
            // state marks how close that step is: 1 within 10 ticks, 2 within 20, 3 within 30.
            if (actors[index].history[0] + 10 > actors[index].history[10]) {
                game.alertLevels[index] = 1;
            } else if (actors[index].history[0] + 20 > actors[index].history[10]) {
                game.alertLevels[index] = 2;
            } else if (actors[index].history[0] + 30 > actors[index].history[10]) {
                game.alertLevels[index] = 3;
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
                        setState(0, actors[index], 1, 34);
                        // Slot 76+index belongs to this actor, so the sprites array must hold at
                        // least 77+index entries; slot 90+index is used the same way.
                        game.sprites[76+index].setAction(0, 2);
                        actors[index].tick = 0;
                        game.sprites[76+index].tick = 0;
                        game.sprites[76+index].setPosition(actors[index].x,
                                actors[index].y);
                        game.sprites[76+index].blinking = true;
                        counter = 1;
                    } else {
                        counter = 0;
                        setState(0, actors[index], 4, 30);
                    }
                    break;

                case 1:
                    setState(0, actors[index], 2, 3);
                    game.spawnRequested = true;
                    break;

                case 2:
                case 10:
                    game.sprites[76+index].blinking = false;
                    game.alertLevels[index] = 0;
                    setState(0, actors[index], 0, 5);
                    break;

                case 4: // Move Left
                    // Moves 23 per step. frame tracks the waypoints 150, 80 and 30 in order (0, 1,
                    // 2, 3), pausing at each; at 30 it turns right.
                    actors[index].x -= 23;
                    actors[index].lastX -= 23;

                    if (actors[index].x <= 150 && frame == 0) {
                        frame = 1;
                        setState(0, actors[index], 0, 13);
                        actors[index].speedX = 0;
                    } else {
                        if (actors[index].x <= 80 && frame == 1) {
                            frame = 2;
                            setState(0, actors[index], 0, 13);
                        } else {
                            if (actors[index].x <= 30) {
                                actors[index].velocityX = 20;
                                actors[index].velocityY = 0;
                                frame = 3;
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
                    actors[index].lastX += 23;

                    // Once back past 120 after the left run, frame is set to 1 and velocityX flips
                    // to -20.
                    if (actors[index].x >= 120 && frame == 3) {
                        frame = 1;
                        actors[index].velocityX = -20;
                        actors[index].velocityY = 0;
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
                        // Higher boundsLeft tiers wait for a larger timers[16]: tier 1
                        // needs 50, tier 2 needs 100.
                        if (actors[index].boundsLeft == 0
                                || actors[index].boundsLeft == 1 && game.timers[16] >= 50
                                || actors[index].boundsLeft == 2 && game.timers[16] >= 100) {
                            // When the roll returns 0 the respawn goes ahead; otherwise it is
                            // allowed only while timers[16] is below 200.
                            boolean allowed = GameUtils.randomNotNagetive(10, index) == 0
                                    ? true
                                    : game.timers[16] < 200;
                            if (allowed) {
                                // Counts this actor as live again; the defeat branch decrements
                                // the same counter. Resetting timers[15] restarts the
                                // 30-tick spacing between respawns.
                                game.timers[17]++;
                                game.timers[15] = 0;
                                actors[index].reversed = false;
                                this.frame = 0;
                                actors[index].loaded = false;
                                actors[index].mirrored = false;
                                // Width 0 routes movement through moveWithinBounds and disables
                                // the hit effect below. Health is restored from scaleX, and the
                                // actor re-enters at x 300.
                                actors[index].width = 0;
                                actors[index].scaleY = actors[index].scaleX;
                                actors[index].x = 300;
                                actors[index].y = actors[index].hitCount;
                                actors[index].lastX = 300;
                                actors[index].lastY = actors[index].hitCount;
                                setState(0, actors[index], 4, 13);
                            }
                        }
                    }
                    break;
            }
            selectAction(actors[index]);
        } else {
            actors[index].history[0]++;
        }

        if (game.sprites[76+index].blinking) {
            game.sprites[76+index].update();
        }

        // Defeat fires once: scaleY at or below 0 (acting as remaining health), the actor between
        // -offsetX2 and 240 horizontally, and not already in pivot 9. Setting pivot 9 here keeps
        // the next tick from paying out again, and case 9 later respawns it.
        if (actors[index].scaleY <= 0 && actors[index].x >= -actors[index].offsetX2 &&
                actors[index].x <= 240 && actors[index].pivotX != 9) {
            setState(0, actors[index], 9, 40);

            if (!game.paused) {
                if (game.player.mode != 3) {
                    // Outside mode 3 the effect plays a random action offset by 2; mode 3 always
                    // uses action 0 and jitters the spawn point by the rolls.
                    game.sprites[90+index].setAction(GameUtils.randomNotNagetive(3, index) + 2, 2);
                } else {
                    game.sprites[90+index].setAction(0, 2);
                }
                if (game.player.mode == 3) {
                    game.sprites[90+index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNotNagetive(20, index),
                            actors[index].y + GameUtils.randomNotNagetive(40, index));
                } else {
                    game.sprites[90+index].setSpawnPosition(actors[index].x - 10, actors[index].y);
                }
                game.sprites[90+index].tick = 0;
                game.sprites[90+index].blinking = true;
            }

            game.sprites[76+index].blinking = false;
            game.timers[index] = 0;
            game.timers[17]--;
            actors[index].scaleY = 0;

            if (GameUtils.randomNotNagetive(10, index) > 0) {
                spawnProjectile(game.fireSlot, actors[index], 0);
            } else {
                spawnEnemy(game.crashSlot, actors[index]);
            }

            game.score += 100;
            game.bonus += 100;
            game.coins += 100;
            if (game.bonusActive) {
                game.bonusHits++;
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
                        game.stage == 6 &&
                        actors[index].x >= -actors[index].offsetX2 &&
                        actors[index].x <= 240) {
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
                actors[index].action_index != 9 && actors[index].action_index != 10 &&
                actors[index].width == 1 && actors[index].scaleY > 0) {
            if (game.player.mode != 3) {
                game.sprites[90+index].setAction(GameUtils.randomNotNagetive(3, index) + 2, 2);
            } else {
                game.sprites[90+index].setAction(0, 2);
            }

            if (game.player.mode == 3) {
                game.sprites[90+index].setSpawnPosition(actors[index].x - 10 + GameUtils.randomNotNagetive(20, index),
                        actors[index].y + GameUtils.randomNotNagetive(40, index));
            } else {
                game.sprites[90+index].setSpawnPosition(actors[index].x - 10, actors[index].y);
            }

            game.sprites[90+index].tick = 0;
            game.sprites[90+index].blinking = true;
        }

        if (game.sprites[90+index].blinking) {
            game.sprites[90+index].update();
            if (game.sprites[90+index].finished) {
                game.sprites[90+index].blinking = false;
            }
        }

        // Actions 7 and 23 return to pivot 0 with a 20-tick wait once their animation ends.
        if ((actors[index].action_index == 7 || actors[index].action_index == 23) &&
                actors[index].finished) {
            game.alertLevels[index] = 0;
            setState(0, actors[index], 0, 20);
            selectAction(actors[index]);
        }

        if (actors[index].depth == 3) {
            // Depth-3 actors turn at minX and maxX with a fresh speed from 1 upward; pivot 9 is
            // left alone so a defeated actor does not turn.
            if (actors[index].lastX <= actors[index].minX && actors[index].pivotX != 9) {
                setState(0, actors[index], 5, 10);
                actors[index].speedX = GameUtils.randomNotNagetive(4, index) + 1;
                actors[index].direction = 6;
                selectAction(actors[index]);
            } else if (actors[index].lastX >= actors[index].maxX && actors[index].pivotX != 9) {
                setState(0, actors[index], 4, 10);
                actors[index].speedX = GameUtils.randomNotNagetive(4, index) + 1;
                actors[index].direction = 4;
                selectAction(actors[index]);
            }
        }

        // alertLevels is kept only for pivots 1, 2 and 10; any other pivot clears it.
        if (actors[index].pivotX != 1 && actors[index].pivotX != 2 && actors[index].pivotX != 10 &&
                game.alertLevels[index] > 0) {
            game.alertLevels[index] = 0;
        }

        if (actors[index].width == 0) {
            actors[index].moveWithinBounds();
        } else {
            actors[index].update();
        }

        // lastX and lastY hold the world position; the drawn position is taken relative to
        // targets[0].
        actors[index].setPosition(actors[index].lastX - game.targets[0].x,
                actors[index].lastY - game.targets[0].y);
    }

}
