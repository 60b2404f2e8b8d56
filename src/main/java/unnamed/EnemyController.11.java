package unnamed;

public final class EnemyController {

    public GameState game;

    public int frame = 0,
     frame2 = 0;

    public int[] counters = new int[]{
        0,0,0,0
     };

    public int laneCount,
     offsetY2,
     counter;

    public int bonus = 0;

    public int minBound = -200;

    public int limit7 = 260;

    public final void stepAi(Sprite3D x[], int actorIndex) {
        int speed = 8,
         reference = 0,
         max = 10;
        // The hurt flag trips once scaleY falls below a third of scaleX; with scaleX 90 that is
        // any scaleY of 29 or less. Integer division rounds the threshold down.
        if (x[0].scaleY < ((x[0].scaleX) / 3)) {
            if (x[0].furyStage == 0) {
                x[0].furyStage = 1;//flag hurt
            }
        }
        // Every furyStage above zero doubles the move speed from 8 to 16 for this tick, so all
        // speedX assignments below pick up the faster value.
        if (x[0].furyStage > 0) {
            speed = 16;
        }

        // each actor waits until its timer reaches the delay set by setState, then picks its next action
        switch (actorIndex) {
            case 0: {
                // history[0] counts ticks and history[10] holds the wait set by setState; until
                // the count reaches the wait, the only work is the increment in the else branch.
                if (x[actorIndex].history[reference] >= x[actorIndex].history[max]) {
                    switch (x[actorIndex].pivotX) {
                        case 50:
                            x[actorIndex].speedX = (speed);
                            x[actorIndex].velocityY = 6;
                            x[actorIndex].airborne = false;
                            x[actorIndex].mirrored = false;
                            x[actorIndex].width = 0;
                            x[actorIndex].reversed = false;
                            if (x[actorIndex].x >= 25) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 51, 10);
                            } else {
                                setState(0, x[actorIndex], 50, 2);
                            }
                            break;
                        case 51:
                            x[actorIndex].speedX = 0;
                            x[actorIndex].speedY = 0;
                            setState(0, x[actorIndex], 69, 5);
                            break;
                        case 52:
                            // furyStage 2 and 3 repeat action 52 two more times, then reset to 1,
                            // so a hurt actor 0 plays 52 three times in a row before it moves on
                            // to 75.
                            if (x[actorIndex].furyStage == 2) {
                                setState(0, x[actorIndex], 52, 10);
                                x[actorIndex].furyStage++;
                            } else if (x[actorIndex].furyStage == 3) {
                                setState(0, x[actorIndex], 52, 10);
                                x[actorIndex].furyStage = 1;
                            } else {
                                setState(0, x[actorIndex], 75, 5);
                                x[actorIndex].speedX = (speed);
                                x[actorIndex].velocityY = 6;
                            }
                            break;
                        case 53:
                            setState(0, x[actorIndex], 63, 20);
                            break;
                        case 56:
                        case 57:
                            x[actorIndex].speedX = (speed);
                            if (x[actorIndex].x >= 260) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 81, 10);
                            } else {
                                setState(0, x[actorIndex], 57, 2);
                            }
                            break;
                        case 60:
                            x[actorIndex].speedX = (-speed);
                            if (x[actorIndex].x <= 25) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 80, 10);
                            } else {
                                setState(0, x[actorIndex], 60, 2);
                            }
                            break;
                        case 61:
                            x[actorIndex].speedX = (speed);
                            if (x[actorIndex].x >= 25) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 51, 10);
                            } else {
                                setState(0, x[actorIndex], 61, 2);
                            }
                            break;
                        case 62:
                            if (x[actorIndex].x > 25) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 80, 2);
                            } else {
                                setState(0, x[actorIndex], 61, 2);
                            }
                            break;
                        case 63:
                            setState(0, x[actorIndex], 51, 30);
                            break;
                        case 69: {
                            int r;
                            // The seeded draw over 2 gives 0 or 1, so this is an even split
                            // between charging right (75) and using action 52. The variable r is
                            // assigned but never read.
                            if ((r = GameUtils.randomPositiveIntSeeded(2, actorIndex)) == 0) {
                                setState(0, x[actorIndex], 75, 5);
                                x[actorIndex].speedX = (speed);
                                x[actorIndex].velocityY = 6;
                            } else if (x[actorIndex].furyStage == 1) {
                                // Only the first 52 after getting hurt enters the repeat cycle.
                                // Once furyStage goes back to 1 it cycles again, because 69 sets
                                // it to 2 each time.
                                x[actorIndex].furyStage = 2;
                                setState(0, x[actorIndex], 52, 10);
                            } else {
                                setState(0, x[actorIndex], 52, 30);
                            }
                            break;
                        }
                        case 70:
                            setState(0, x[actorIndex], 61, 10);
                            break;
                        case 71: {
                            int r;
                            // This mirrors case 69 for the left side: 82 charges with negative
                            // speed and 83 takes the repeat cycle through furyStage 2 and 3.
                            if ((r = GameUtils.randomPositiveIntSeeded(2, actorIndex)) == 0) {
                                setState(0, x[actorIndex], 82, 5);
                                x[actorIndex].speedX = (-speed);
                                x[actorIndex].velocityY = 6;
                            } else if (x[actorIndex].furyStage == 1) {
                                x[actorIndex].furyStage = 2;
                                setState(0, x[actorIndex], 83, 10);
                            } else {
                                setState(0, x[actorIndex], 83, 30);
                            }
                            break;
                        }
                        case 72:
                            setState(0, x[actorIndex], 60, 10);
                            break;
                        case 73:
                            setState(0, x[actorIndex], 51, 30);
                            break;
                        case 75:
                            // limit7 defaults to 260, the same right-hand stop used by cases 56
                            // and 57. Changing the field moves only this charge's stop point.
                            if (x[actorIndex].x > limit7) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 81, 30);
                            } else {
                                setState(0, x[actorIndex], 75, 10);
                            }
                            break;
                        // There is no break here, so 78 falls through into 84. Both leave the
                        // actor stopped with game.pending set to 1. Neither calls setState, so the
                        // actor holds its action.
                        case 78:
                            x[actorIndex].speedX = 0;
                            x[actorIndex].speedY = 0;
                            game.pending = 1;
                        case 84:
                            x[actorIndex].speedX = 0;
                            x[actorIndex].speedY = 0;
                            game.pending = 1;
                            break;
                        case 80:
                            x[actorIndex].speedX = 0;
                            x[actorIndex].speedY = 0;
                            setState(0, x[actorIndex], 71, 5);
                            break;
                        case 81:
                            if (x[actorIndex].x < 25) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 80, 2);
                            } else {
                                setState(0, x[actorIndex], 60, 2);
                            }
                            break;
                        case 82:
                            // minBound defaults to -200, which lets the left charge run well off
                            // the left edge before the actor turns around in 62.
                            if (x[actorIndex].x < minBound) {
                                x[actorIndex].speedX = 0;
                                setState(0, x[actorIndex], 62, 30);
                            } else {
                                setState(0, x[actorIndex], 82, 10);
                            }
                            break;
                        case 83:
                            if (x[actorIndex].furyStage == 2) {
                                setState(0, x[actorIndex], 83, 10);
                                x[actorIndex].furyStage++;
                            } else if (x[actorIndex].furyStage == 3) {
                                setState(0, x[actorIndex], 83, 10);
                                x[actorIndex].furyStage = 1;
                            } else {
                                setState(0, x[actorIndex], 82, 5);
                                x[actorIndex].speedX = (-speed);
                                x[actorIndex].velocityY = 6;
                            }
                            break;
                        case 85: {
                            // holdCounters[1] is shared by 85 and 86 and reset to 0 when it
                            // reaches 10, so each hold runs 10 steps of 7 ticks before the actor
                            // leaves it.
                            game.holdCounters[1]++;
                            if (game.holdCounters[1] >= 10) {
                                game.holdCounters[1] = 0;
                                setState(0, x[actorIndex], 51, 7);
                            } else {
                                setState(0, x[actorIndex], 85, 7);
                            }
                            break;
                        }
                        case 86: {
                            game.holdCounters[1]++;
                            if (game.holdCounters[1] >= 10) {
                                game.holdCounters[1] = 0;
                                setState(0, x[actorIndex], 80, 7);
                            } else {
                                setState(0, x[actorIndex], 86, 7);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // selectAction runs after every decision tick, including ones where pivotX was
                    // left unchanged.
                    selectAction(x[actorIndex]);
                } else {
                    x[actorIndex].history[reference]++;
                }
                break;
            }
            case 1: {

                //pivotX -> an actionID
                if (game.state != 7) {
                    // holdCounters[0] only advances while actor 1 idles in 64, actor 0 is not
                    // holding in 85 or 86, and the game state is not 7. It caps at 300.
                    if (x[0].pivotX != 85 && x[0].pivotX != 86) {
                        if (game.holdCounters[0] < 300) {
                            if (x[actorIndex].pivotX == 64) {

                                game.holdCounters[0]++;
                            }
                        }
                    }
                }

                if (x[actorIndex].history[reference] >= x[actorIndex].history[max]) {
                    switch (x[actorIndex].pivotX) {
                        case 64:
                            // Resetting both scales to 1 keeps actor 1 from meeting the death test
                            // at the end of stepAi while it waits.
                            x[actorIndex].scaleY = ((1));
                            x[actorIndex].scaleX = ((1));

                            // After 300 counted ticks actor 1 is placed at (30, 80) and starts the
                            // 65 to 66 sequence. The counter restarts from 0 for the next cycle.
                            if (game.holdCounters[0] >= 300) {
                                x[actorIndex].lastX = 30;
                                x[actorIndex].lastY = 80;
                                setState(0, x[actorIndex], 65, 10);
                                game.holdCounters[0] = 0;
                            }
                            break;
                        case 65:
                            setState(0, x[actorIndex], 66, 10);
                            break;
                        case 66:
                            setState(0, x[actorIndex], 66, 8);
                            break;

                        case 67:
                            game.shaking = true;
                            spawnBurst(game.effectId, x[actorIndex], 0, 0);
                            // Each pass through 67 consumes one from counters[3] and shakes the
                            // screen through game.shaking, which scrollShake then handles.
                            counters[3]--;
                            setState(0, x[actorIndex], 64, 50);
                            break;
                        case 68: {
                            // Actor 1 falls 16 per step until y reaches 200 minus bonus. With
                            // bonus 0, it lands at y of 200 or more.
                            if (x[actorIndex].y < (200 - bonus)) {
                                x[actorIndex].speedY = ((16));
                                x[actorIndex].velocityY = ((8));
                                setState(0, x[actorIndex], 68, 1);
                            } else {
                                // Landing only ends the stage (state 7 plus a transition) when
                                // actor 0's lastX is between -10 and 80 exclusive and actor 0 is
                                // not in the 78 defeat action. Otherwise it keeps re-arming 68
                                // every tick.
                                if (x[0].lastX > -10 && x[0].lastX < 80 && x[0].pivotX != 78) {
                                    x[actorIndex].speedY = 0;
                                    game.state = (7);
                                    startTransition(0, 0, 36);
                                } else {
                                    x[actorIndex].speedY = 0;
                                    setState(0, x[actorIndex], 68, 1);
                                }

                            }
                            break;
                        }
                        case 76: {
                            // Setting scaleY equal to scaleX refills it fully. The shift of 56
                            // left and 66 down is applied to both x/y and lastX/lastY so the drawn
                            // and stored positions stay in step.
                            x[actorIndex].scaleY = ((x[actorIndex].scaleX));
                            x[actorIndex].x -= (40 + 16);
                            x[actorIndex].y += 66;
                            x[actorIndex].lastX -= (40 + 16);
                            x[actorIndex].lastY += 66;
                            setState(0, x[actorIndex], 77, 10);
                            break;
                        }
                        case 77: {
                            setState(0, x[actorIndex], 67, 3);
                            break;
                        }
                        default:
                            break;
                    }
                    selectAction(x[actorIndex]);
                } else {
                    x[actorIndex].history[reference]++;
                }
                break;
            }
            case 3: {
                if (x[actorIndex].history[reference] >= x[actorIndex].history[max]) {
                    switch (x[actorIndex].pivotX) {
                        case 64:
                            // Actor 3 only appears while actor 1 is in 66, placed 10 left of and
                            // 10 above actor 1. laneCount and offsetY2 are overwritten here each
                            // time.
                            if (x[1].pivotX == 66) {
                                laneCount = 10;
                                offsetY2 = 10;
                                x[actorIndex].lastX = x[1].lastX - laneCount;
                                x[actorIndex].lastY = x[1].lastY - offsetY2;
                                setState(0, x[actorIndex], 66, 2);
                            }
                            break;
                        case 66:
                            if (x[1].pivotX == 66) {
                                setState(0, x[actorIndex], 66, 2);
                            } else {
                                // Parking at (-100, -100) moves the helper off screen until actor
                                // 1 re-enters 66.
                                x[actorIndex].lastX = -100;
                                x[actorIndex].lastY = -100;
                                setState(0, x[actorIndex], 64, 2);
                            }
                            break;
                        default:
                            break;
                    }
                    selectAction(x[actorIndex]);
                } else {
                    x[actorIndex].history[reference]++;
                }
                break;
            }
            case 4: {
                if (x[actorIndex].history[reference] >= x[actorIndex].history[max]) {
                    switch (x[actorIndex].pivotX) {
                        case 64:
                            // Actors 4 and 5 follow actor 0's hold actions: the x offset is 58 for
                            // 85 and 141 for 86, with a fixed y offset of 30. Actor 5 uses 90/115
                            // and 60.
                            if (x[0].pivotX == 85) {
                                x[actorIndex].lastX = x[0].lastX + 58;
                                x[actorIndex].lastY = x[0].lastY + 30;
                                setState(0, x[actorIndex], 66, 2);
                            } else if (x[0].pivotX == 86) {
                                x[actorIndex].lastX = x[0].lastX + 141;
                                x[actorIndex].lastY = x[0].lastY + 30;
                                setState(0, x[actorIndex], 66, 2);
                            }
                            break;
                        case 66:
                            if (x[0].pivotX == 85 || x[0].pivotX == 86) {
                                setState(0, x[actorIndex], 66, 2);
                            } else {
                                x[actorIndex].lastX = -100;
                                x[actorIndex].lastY = -100;
                                setState(0, x[actorIndex], 64, 2);
                            }
                            break;
                        default:
                            break;
                    }
                    selectAction(x[actorIndex]);
                } else {
                    x[actorIndex].history[reference]++;
                }
                break;
            }
            case 5: {
                if (x[actorIndex].history[reference] >= x[actorIndex].history[max]) {
                    switch (x[actorIndex].pivotX) {
                        case 64:
                            if (x[0].pivotX == 85) {
                                x[actorIndex].lastX = x[0].lastX + 90;
                                x[actorIndex].lastY = x[0].lastY + 60;
                                setState(0, x[actorIndex], 66, 2);
                            } else if (x[0].pivotX == 86) {
                                x[actorIndex].lastX = x[0].lastX + 115;
                                x[actorIndex].lastY = x[0].lastY + 60;
                                setState(0, x[actorIndex], 66, 2);
                            }
                            break;
                        case 66:
                            if (x[0].pivotX == 85 || x[0].pivotX == 86) {
                                setState(0, x[actorIndex], 66, 2);
                            } else {
                                x[actorIndex].lastX = -100;
                                x[actorIndex].lastY = -100;
                                setState(0, x[actorIndex], 64, 2);
                            }
                            break;
                        default:
                            break;
                    }
                    selectAction(x[actorIndex]);
                } else {
                    x[actorIndex].history[reference]++;
                }
                break;
            }
            default:
                break;
        }
        // The death branch fires when scaleY reaches 0 for actor 0 (unless it is already in 78 or
        // 84), or for any actor in 66 or 77. The && binds tighter than ||, which is why actorIndex
        // == 0 only qualifies the 78/84 check.
        if (x[actorIndex].scaleY <= 0 && ((actorIndex == 0 && (x[0].pivotX != 78 && x[0].pivotX != 84) || x[actorIndex].pivotX == 66) || x[actorIndex].pivotX == 77)) {
            if (actorIndex > 0) {
                setState(0, x[actorIndex], 68, 1);
            } else {
                // The states in this list are the ones that run at ground level, and they lead to
                // the 78 defeat. Any other state gets the 84 variant. Both hold for 50 ticks.
                if (x[actorIndex].pivotX != 62
                 && x[actorIndex].pivotX != 51
                 && x[actorIndex].pivotX != 50
                 && x[actorIndex].pivotX != 52
                 && x[actorIndex].pivotX != 61
                 && x[actorIndex].pivotX != 69
                 && x[actorIndex].pivotX != 63
                 && x[actorIndex].pivotX != 70
                 && x[actorIndex].pivotX != 75) {
                    x[actorIndex].speedX = ((0));
                    setState(0, x[0], 84, 50);
                } else {
                    x[actorIndex].speedX = ((0));
                    setState(0, x[0], 78, 50);
                }
            }
            // Clamping scaleY to 0 keeps negative values from leaking out. Both the actor itself
            // and actor 0 are refreshed because setState may have changed actor 0.
            x[actorIndex].scaleY = (0);
            selectAction(x[actorIndex]);
            selectAction(x[0]);
        } else if ((x[actorIndex].pivotX != 9 || !x[actorIndex].finished || x[actorIndex].reversed) && actorIndex == 0) {
            // While the scene scrolls, actor 0 at depth 1 loses a fifth of scaleX each tick if it
            // is inside the visible band from -offsetX2 to 240. With scaleX 100 that is 20 per
            // tick, or five ticks to reach 0.
            if (game.scrolling && x[actorIndex].depth == 1 && actorIndex == 0
             && x[actorIndex].x >= -x[actorIndex].offsetX2 && x[actorIndex].x <= 240) {
                x[actorIndex].scaleY -= ((x[actorIndex].scaleX) / 5);
                if (x[actorIndex].scaleY < 0) {
                    x[actorIndex].scaleY = (0);
                }
                if (x[actorIndex].flagF) {
                    x[actorIndex].flagF = false;
                }
            }
        }
        // A width of 0, which case 50 sets, selects the bounded move; any other width uses the
        // plain update.
        if (x[actorIndex].width == 0) {
            x[actorIndex].moveWithinBounds();
        } else {
            x[actorIndex].update();
        }
        // Screen position is the stored world position minus the camera actor's x/y, the same
        // mapping that applyCamera uses.
        x[actorIndex].setPosition(x[actorIndex].lastX - game.actors[0].x, x[actorIndex].lastY - game.actors[0].y);
    }

    public final void applyCamera(Sprite3D x) {
        x.setPosition(x.lastX - game.actors[0].x, x.lastY - game.actors[0].y);
    }

    public final void updateActors(Sprite3D x[]) {
        for (int i = 0; i < x.length; i++) {
            if (x[i].blinking) {
                // hitBox[0] is a tick counter and hitBox[1] is its end value (25 from spawnEnemy).
                // Equality marks the moment the pickup's value is granted and its slot is freed.
                if (x[i].hitBox[0] == x[i].hitBox[1]) {
                    //at this point, grant the value of the pickup
                    if (x[i].rangeBounds[0] == 0) { //hp
                        // Amount is (rangeBounds[1] + 1) times 5. A kind-0 pickup always has
                        // rangeBounds[1] of 0, so it gives 5. A tier-4 pickup gives 25. Totals are
                        // capped at 999.
                        game.hp += (x[i].rangeBounds[1] + 1) * 5;
                        if (game.hp >= 999) {
                            game.hp = 999;
                        }
                        switch (game.hud.mode) {
                            case 1: {
                                game.hud.barValue = game.hpMax;
                                // In HUD mode 1, barMax holds the amount above the maximum. It
                                // goes negative while hp is below hpMax.
                                game.hud.barMax = game.hp - game.hpMax;
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (x[i].rangeBounds[0] == 1) { //energy
                        game.energy += (x[i].rangeBounds[1] + 1) * 5;
                        if (game.energy >= 999) {
                            game.energy = 999;
                        }
                        switch (game.hud.mode) {
                            case 1: {
                                game.hud.barValue = game.energyMax;
                                game.hud.barMax = game.energy - game.energyMax;
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (x[i].rangeBounds[0] == 2) { //life
                        game.items[4]++;
                        if (game.items[4] >= 99) {
                            game.items[4] = 99;
                        }
                    }
                    x[i].blinking = false;
                } else {
                    // hitBox[0] as the tick index picks the animation frame for ticks 0 to 9 and
                    // 15. Ticks 10 to 14 step a fifth of the cooldown vector, which moves the
                    // pickup roughly toward (20, 300). Integer division loses the remainder.
                    switch (x[i].hitBox[0]) {
                        case 0:
                        case 1:
                        case 4:
                        case 5:
                        case 8:
                        case 9: {
                            if (x[i].rangeBounds[0] == 2) {
                                x[i].setAction(29, 2);
                            } else {
                                x[i].setAction(x[i].rangeBounds[0] + 21, 2);
                            }
                            break;
                        }
                        case 2:
                        case 3:
                        case 6:
                        case 7: {
                            x[i].setAction(27, 2);
                            break;
                        }
                        case 10: {
                            x[i].x += x[i].cooldown[0] / 5;
                            x[i].y += x[i].cooldown[1] / 5;
                            x[i].lastX += x[i].cooldown[0] / 5;
                            x[i].lastY += x[i].cooldown[1] / 5;

                            break;
                        }
                        case 11: {
                            x[i].x += x[i].cooldown[0] / 5;
                            x[i].y += x[i].cooldown[1] / 5;
                            x[i].lastX += x[i].cooldown[0] / 5;
                            x[i].lastY += x[i].cooldown[1] / 5;
                            break;
                        }
                        case 12: {
                            x[i].x += x[i].cooldown[0] / 5;
                            x[i].y += x[i].cooldown[1] / 5;
                            x[i].lastX += x[i].cooldown[0] / 5;
                            x[i].lastY += x[i].cooldown[1] / 5;
                            break;
                        }
                        case 13: {
                            x[i].x += x[i].cooldown[0] / 5;
                            x[i].y += x[i].cooldown[1] / 5;
                            x[i].lastX += x[i].cooldown[0] / 5;
                            x[i].lastY += x[i].cooldown[1] / 5;
                            break;
                        }
                        case 14: {
                            x[i].x += x[i].cooldown[0] / 5;
                            x[i].y += x[i].cooldown[1] / 5;
                            x[i].lastX += x[i].cooldown[0] / 5;
                            x[i].lastY += x[i].cooldown[1] / 5;
                            break;
                        }
                        case 15: {
                            if (x[i].rangeBounds[0] == 2) {
                                x[i].setAction(27, 2);
                            } else {
                                switch (x[i].rangeBounds[1]) {
                                    case 0: {
                                        x[i].setAction(32, 2);
                                        break;
                                    }
                                    case 1: {
                                        x[i].setAction(23, 2);
                                        break;
                                    }
                                    case 2: {
                                        x[i].setAction(31, 2);
                                        break;
                                    }
                                    case 3: {
                                        x[i].setAction(24, 2);
                                        break;
                                    }
                                    case 4: {
                                        x[i].setAction(30, 2);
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
                    x[i].update();
                    x[i].hitBox[0]++;
                }
            }
        }
    }

    private void spawnEnemy(Sprite3D x[], Sprite3D y) {
        for (int i = 0; i < x.length; i++) {
            if (!x[i].blinking) {
                x[i].blinking = true;

                x[i].x = (y.x + 17);
                x[i].y = (y.y + 18);
                x[i].lastX = (y.lastX + 7);
                x[i].lastY = (y.lastY + 18);

                // Kind is 0 or 1 from a draw over 2, so kind 2 is never produced here. When
                // flags[6] is 0, kind 1 becomes kind 0.
                x[i].rangeBounds[0] = GameUtils.randomPositiveIntSeeded(2, i);
                if (game.flags[6] == 0) {
                    if (x[i].rangeBounds[0] == 1) {
                        x[i].rangeBounds[0] = 0;
                    }
                }
                // Kind 0 always uses tier 0. Other kinds use tiers 1 to 4.
                x[i].rangeBounds[1] = (x[i].rangeBounds[0] == 0 ? 0 : GameUtils.randomPositiveIntSeeded(4, i) + 1);
                if (x[i].rangeBounds[0] == 2) {
                    x[i].setAction(29, 2);
                } else {
                    x[i].setAction(x[i].rangeBounds[0] + 21, 2);
                }
                x[i].depth = (y.depth);

                if (x[i].rangeBounds[0] == 0) {
                    // The cooldown holds the vector from the spawn point to (20, 300). All three
                    // kinds use the same target, and the updateActors travel ticks take fifths of
                    // it.
                    x[i].cooldown[0] = 20 - x[i].x;
                    x[i].cooldown[1] = 300 - x[i].y;
                } else if (x[i].rangeBounds[0] == 1) {
                    x[i].cooldown[0] = 20 - x[i].x;
                    x[i].cooldown[1] = 300 - x[i].y;
                } else if (x[i].rangeBounds[0] == 2) {
                    x[i].cooldown[0] = 20 - x[i].x;
                    x[i].cooldown[1] = 300 - x[i].y;
                }
                // Resetting the tick counter and setting the end value to 25 starts the pickup's
                // lifetime. If every slot is busy, nothing spawns.
                x[i].hitBox[0] = 0;
                x[i].hitBox[1] = 25;
                x[i].hitBox[2] = 1;
                x[i].hitBox[3] = 0;
                return;
            }
        }
    }

    private void spawnProjectile(Sprite3D x[], Sprite3D y, int id) {
        fireSlot(x, y, id);
        int h = 0;
        if (y.pivotY == 27 || y.pivotY == 19 || y.pivotY == 21) {
            h = 50;
        } else {
            if (y.pivotY == 6 || y.pivotY == 18) {
                // For types 6 and 18 the reward is 25 or 50, added to both coins and cash. Types
                // 19, 21 and 27 give a fixed 50. The others read durations at index pivotY*2, or
                // pivotY*2+1 when hitFlag is clear.
                h = ((GameUtils.randomPositiveIntSeeded(2, 0L) + 1) * 25);
                game.coins += h;
                game.cash += h;
            } else {
                if (y.hitFlag) {
                    h = Tables.durations[y.pivotY * 2];
                } else {

                    h = Tables.durations[y.pivotY * 2 + 1];
                }
                y.boundsRight = (h);
            }
        }
        assignSlot(game.slotTable, h, y);
    }

    private static void fireSlot(Sprite3D x[], Sprite3D y, int id) {
        // The first free slot is claimed. If every slot is busy, nothing is fired.
        for (int i = 0; i < x.length; i++) {
            if (!x[i].blinking) {
                x[i].blinking = true;
                x[i].lastX = (y.lastX);
                x[i].lastY = (y.lastY);
                x[i].setAction(id, 2);
                x[i].depth = (y.depth);
                return;
            }
        }
    }

    public final void moveEnemies(Sprite3D x[]) {
        for (int i = 0; i < x.length; i++) {
            if (x[i].blinking) {
                if (x[i].finished) {
                    x[i].blinking = false;
                    if (x[i].actionIndex == 0) {
                        game.kills++;
                    } else if (x[i].actionIndex == 1) {
                    }
                } else {
                    // The position comes from game.enemies[i] rather than x[i], so it assumes both
                    // arrays line up index for index.
                    x[i].setPosition(game.enemies[i].lastX - game.actors[0].x, game.enemies[i].lastY - game.actors[0].y);
                    x[i].update();
                }

            }
        }
    }

    private static void spawnBurst(Sprite3D x[], Sprite3D y, int offsetX, int offsetY) {
        for (int i = 0; i < x.length; i++) {
            if (!x[i].blinking) {
                x[i].blinking = true;

                // Each burst slot adds its own offsets. Type 5 bursts carry 150 damage and all
                // others carry 100; updateEnemies passes this value on to applyDamage.
                x[i].lastX = (y.lastX + offsetX + x[i].offsetX2);
                x[i].lastY = (y.lastY + offsetY + x[i].offsetY3);
                x[i].setAction(0, 2);
                if (y.pivotY == 5) {
                    x[i].limitY = (150);
                } else {
                    x[i].limitY = (100);
                }
                if (y.pivotY == 5) {
                } else if (y.pivotY == 0 || y.pivotY == 1 || y.pivotY == 2 || y.pivotY == 3
                 || y.pivotY == 30 || y.pivotY == 25 || y.pivotY == 26) {
                }
                return;
            }
        }
    }

    public final void updateEnemies(Sprite3D x[]) {
        for (int i = 0; i < x.length; i++) {
            if (x[i].blinking) {
                if (x[i].finished && game.state != 2) {
                    x[i].blinking = false; //release
                    x[i].setPosition(-100, -100);
                } else { //assign the actual position of the sprite
                    // the first frame of a burst deals its damage to the player
                    if (x[i].frame == 0 && game.state != 2) {
                        game.flagK = true;
                        game.hud.flagC = true;
                        game.sprites[73].play(0, 0);
                        applyDamage(x[i].limitY, game.flags[8], 1,
                         game.direction > 0 ? 2 : 1
                        );
                    }
                    x[i].setPosition(x[i].lastX - game.actors[0].x, x[i].lastY - game.actors[0].y);
                    x[i].update();
                }
            }
        }
    }

    public final void scrollShake() {
        // When the shake tick count reaches shakeCounters[16], the accumulated shift is undone so
        // the camera returns to where it started. Alternating signs keep the drift small.
        if (game.shakeCounters[6] == game.shakeCounters[16]) {
            game.actors[0].x -= game.actors[0].shift;
            game.actors[0].offsetX = (0);
            game.actors[0].shift = 0;
            game.shakeCounters[6] = 0;
            game.shaking = false;
        } else {
            if (game.shaking) {
                if ((game.shakeCounters[6] % 2) == 0) {
                    game.actors[0].offsetX = GameUtils.randomPositiveInt(8);
                } else {
                    game.actors[0].offsetX = -GameUtils.randomPositiveInt(8);
                }
                game.actors[0].shift += game.actors[0].offsetX;
                game.shakeCounters[6]++;
            }
        }

    }

    public final void drainPower(Sprite3D x[][], int power) {
        for (int i = 0; i < x.length; i++) {
            for (int j = 0; j < x[i].length; j++) {
                // Only groups 1 and 3 are hit, and only members that still have scaleY and lie on
                // screen. scaleY is clamped at 0 instead of going negative.
                if (i == 1 || i == 3) {//choose which enemy types to affect
                    if (x[i][j].scaleY > 0 && x[i][j].x >= 0 && x[i][j].x <= 240 - x[i][j].offsetX2) {
                        if (x[i][j].scaleY > (power)) {
                            x[i][j].scaleY -= (power);
                        } else {
                            x[i][j].scaleY = (0);
                        }
                        x[i][j].mirrored = true;
                    }
                }
            }
        }

    }

    private void applyDamage(int power, int type, int value, int value2) {
        if (!game.invincible && game.hud.mode != 6) {
            if (game.hud.mode == 5) {
                if (game.powerMode) {
                    game.hud.effects.play(13, 0);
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
                                    game.power -= (power);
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
                    game.hud.effects.play((value == 0 ? 12 : 13), 0);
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
            // stageTimers[0].
            if ((game.power < 150) && game.items[4] > 0) {
                game.invincible = (true);
                game.stageTimers[0] = (0);
                game.items[4]--;
            }
        }
        // Power never ends below 0. While invincible it is held at 1 instead, so it never rests at
        // 0 during that time.
        if (game.power < 0) {
            game.power = (0);
            if (game.invincible) {
                game.power = (1);
            }
        }
    }
}
