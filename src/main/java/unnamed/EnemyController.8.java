package unnamed;

public final class EnemyController {
    public GameState game;
    public int counter = 0;

    // ===== NPC kind-specific initialization =====

    private static void initNpcKind(Sprite3D actor) {
        // Only kinds 0 and 13 are set up here. Any other kind returns before the counter reset, so
        // its counters keep their values.
        switch (actor.pivotX) {
            case 0:
                // Prints the enemy kind to standard output each time a kind-0 actor is set up.
                System.out.println(new StringBuffer().append("npc.EnemyKind: ").append(actor.pivotY).toString());
                if (actor.pivotY == 11) {
                    actor.setAction(1, 0);
                } else if (actor.pivotY == 29) {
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
        actor.subState = 0;
        actor.waitTimer = 0;
        actor.delayTimer = 0;
    }

    // ===== Action selection and state assignment =====

    public final void selectAction(Sprite3D actor) {
        // m selects the alternate action bank 16 entries higher; it applies when pivotY is 0 with
        // combo below 5, or pivotY is 5 while not visible.
        int m = 0;
        if (actor.pivotY == 0) {
            if (actor.combo < 5) {
                m = 16;
            }
        } else if (actor.pivotY == 5 && !actor.visible) {
            m = 16;
        }
        // activeOffset adds a second shift of 16 for active actors. The two stack: in case 4, with
        // m = 16 and active set, the action is 2 + 16 + 16 = 34.
        int activeOffset = 0;
        if (actor.active) {
            activeOffset = 16;
        }
        // Kinds with no case here keep their current action, and their timers are left untouched.
        switch (actor.pivotX) {
            case 0:
            case 1:
            case 30:
                // The pivotY checks for 19–22 and 15 come first, so they win over the combo and
                // kind tests below. Moving a branch changes which action a kind gets.
                if (actor.pivotY == 19) {
                    actor.setAction(0, 0);
                } else if (actor.pivotY == 20) {
                    actor.setAction(13, 0);
                } else if (actor.pivotY == 21) {
                    actor.setAction(1, 0);
                } else if (actor.pivotY == 22) {
                    actor.setAction(20, 0);
                } else if (actor.pivotY == 15) {
                    actor.setAction(3, 2);
                } else if ((actor.combo == 3 || actor.combo == 9) && actor.pivotX == 30) {
                    if (actor.pivotY == 5) {
                        actor.setAction(36, 0);
                    } else {
                        actor.setAction(19, 0);
                    }
                } else if (actor.pivotX == 1 && (actor.pivotY == 3 || actor.pivotY == 30)) {
                    actor.setAction(14 + m, 2);
                } else if (actor.pivotX == 1 && actor.pivotY == 27) {
                    actor.setAction(5, 2);
                } else if (actor.pivotY == 27) {
                    actor.setAction(9, 2);
                } else if (actor.pivotY == 16) {
                    actor.setAction(0, 0);
                } else {
                    // This fallback is the only branch in this group that uses both m and
                    // activeOffset.
                    actor.setAction(0 + m + activeOffset, 0);
                }
                // All branches of kinds 0, 1 and 30 reset the per-action counters, so the new
                // action starts from a fresh state.
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 2:
                if (actor.pivotY == 19) {
                    actor.setAction(12, 0);
                } else if (actor.pivotY == 20) {
                    actor.setAction(14, 2);
                    // The state change and the flags below happen only while x lies strictly
                    // between -anchorX and 240, and never in mode 2. Outside that range, only the
                    // action changes.
                    if (actor.x > -actor.anchorX && actor.x < 240 && this.game.mode != 2) {
                        // The last argument to setState is 0 here, 2 for pivotY 22 and 1 for
                        // pivotY 27. Keep each value paired with its branch.
                        setState(100, this.game.templates[8], 0, 0);
                        this.game.needsRedraw = true;
                        this.game.player.mirrored = true;
                        // enemies[73] is reset to action 0 on every path that calls setState. The
                        // array must therefore hold at least 74 entries.
                        this.game.enemies[73].setAction(0, 0);
                        // This break leaves the switch the same way the break after the if chain
                        // does.
                        break;
                    }
                } else if (actor.pivotY == 21) {
                    actor.setAction(4, 2);
                } else if (actor.pivotY == 22) {
                    actor.setAction(5, 2);
                    if (actor.x > -actor.anchorX && actor.x < 240 && this.game.mode != 2) {
                        setState(100, this.game.templates[8], 0, 2);
                        this.game.needsRedraw = true;
                        this.game.player.mirrored = true;
                        this.game.enemies[73].setAction(0, 0);
                        break;
                    }
                } else if (actor.pivotY == 27) {
                    actor.setAction(6, 2);
                    if (actor.x > -actor.anchorX && actor.x < 240 && this.game.mode != 2) {
                        setState(100, this.game.templates[8], 0, 1);
                        this.game.needsRedraw = true;
                        this.game.player.mirrored = true;
                        this.game.enemies[73].setAction(0, 0);
                        break;
                    }
                } else {
                    // Unlike the pivotY-specific branches, this default path also clears the
                    // counters before the range check.
                    actor.setAction(1 + m + activeOffset, 0);
                    actor.subState = 0;
                    actor.waitTimer = 0;
                    actor.delayTimer = 0;
                    if (actor.x > -actor.anchorX && actor.x < 240 && this.game.mode != 2) {
                        // This path passes the actor's own limitX as the first setState argument,
                        // not a fixed value.
                        setState(actor.limitX, this.game.templates[8], 0, 0);
                        this.game.needsRedraw = true;
                        this.game.player.mirrored = true;
                        this.game.enemies[73].setAction(0, 0);
                        break;
                    }
                }
                break;
            case 4:
            case 22:
                if (actor.pivotY == 27) {
                    actor.setAction(0, 2);
                } else {
                    actor.setAction(2 + m + activeOffset, 0);
                }
                break;
            case 5:
            case 23:
                if (actor.pivotY == 27) {
                    actor.setAction(2, 2);
                } else {
                    actor.setAction(3 + m + activeOffset, 0);
                }
                break;
            case 6:
                actor.setAction(10 + m, 0);
                break;
            case 7:
                actor.setAction(10 + m, 0);
                break;
            case 8:
                // dead is set before the action is picked, so it holds even when no action below
                // is chosen.
                actor.dead = true;
                if (actor.pivotY == 3 || actor.pivotY == 30) {
                    actor.setAction(8 + m, 0);
                } else {
                    // waitTimer is forced to 12 for every pivotY except 3 and 30. A subState other
                    // than 4 or 6 keeps the current action.
                    actor.waitTimer = 12;
                    if (actor.subState == 4) {
                        actor.setAction(8 + m, 0);
                    } else if (actor.subState == 6) {
                        actor.setAction(9 + m, 0);
                    }
                }
                break;
            case 9:
                if (actor.pivotY == 19) {
                    actor.setAction(8, 2);
                    break;
                } else if (actor.pivotY == 20) {
                    actor.setAction(15, 2);
                    break;
                } else if (actor.pivotY == 21) {
                    actor.setAction(9, 2);
                    break;
                } else if (actor.pivotY == 22) {
                    actor.setAction(20, 2);
                    break;
                } else if (actor.pivotY == 27) {
                    actor.setAction(8, 2);
                    break;
                } else if ((actor.loaded || this.game.player.actions == 1 || this.game.powerUp) && actor.pivotY != 5) {
                    if (actor.pivotY == 3 || actor.pivotY == 30) {
                        // The choice depends on the side of x = 120: x above 120 gets action 20,
                        // and x of 120 or less gets 21.
                        if (actor.x > 120) {
                            actor.setAction(20, 2);
                        } else {
                            actor.setAction(21, 2);
                        }
                    } else {
                        actor.setAction(5 + m, 2);
                    }
                    actor.subState = 0;
                    actor.waitTimer = 0;
                    actor.delayTimer = 0;
                } else {
                    actor.setAction(4 + m, 2);
                    actor.subState = 0;
                    actor.waitTimer = 0;
                    actor.delayTimer = 0;
                }
                break;
            case 10:
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                // Counters are cleared before the action is chosen, unlike most other kinds.
                if (actor.pivotY == 5) {
                    // flagH and flagG are one-shot: each is cleared right after its special action
                    // is set, so the next call takes the normal action.
                    if (actor.flagH) {
                        if (actor.visible) {
                            actor.setAction(34, 2);
                        } else {
                            actor.setAction(35, 2);
                        }
                        actor.flagH = false;
                    } else {
                        actor.setAction(7 + m, 2);
                    }
                } else if (actor.pivotY == 3 || actor.pivotY == 30) {
                    if (actor.flagG) {
                        actor.setAction(12, 2);
                        actor.flagG = false;
                    } else {
                        actor.setAction(7 + m + activeOffset, 2);
                    }
                } else {
                    actor.setAction(7 + m + activeOffset, 2);
                }
                break;
            case 11:
                // Example: with scaleX 10, a cycleCount of 2 drops to 1 only when scaleY is 4 or
                // less (integer half of 10 is 5).
                if (actor.cycleCount == 2 && actor.scaleY < actor.scaleX / 2) {
                    actor.cycleCount = 1;
                }
                // These early returns skip the counter reset at the end of this case.
                if (actor.pivotY == 19) {
                    actor.setAction(6, 2);
                    return;
                }
                if (actor.pivotY == 20) {
                    actor.setAction(15, 2);
                    return;
                }
                if (actor.pivotY == 21) {
                    actor.setAction(7, 2);
                    return;
                }
                if (actor.active) {
                    // An active actor whose activeTimer has run out (0 or less) is deactivated
                    // here and gets action 20. Otherwise it stays active with action 22.
                    if (actor.activeTimer <= 0) {
                        actor.active = false;
                        actor.setAction(20, 2);
                    } else {
                        actor.setAction(22, 2);
                    }
                } else if (actor.cycleCount == 1 && actor.visible) {
                    actor.setAction(4, 2);
                    actor.cycleCount = 0;
                    actor.visible = false;
                } else {
                    actor.setAction(6 + m, 2);
                }
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 13:
                // Only depth 0 and depth 2 choose an action; any other depth keeps the current
                // one.
                if (actor.depth == 0) {
                    actor.setAction(1 + m, 2);
                }
                if (actor.depth != 2) {
                    break;
                } else {
                    actor.setAction(4 + m, 2);
                }
                break;
            case 14:
                // Same depth rule as kind 13, with each action shifted up by one.
                if (actor.depth == 0) {
                    actor.setAction(2 + m, 2);
                }
                if (actor.depth != 2) {
                    break;
                } else {
                    actor.setAction(5 + m, 2);
                }
                break;
            case 15:
                if (actor.visible) {
                    actor.setAction(32, 0);
                } else {
                    actor.setAction(33, 0);
                }
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 25:
                actor.setAction(10 + m, 0);
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 26:
                actor.setAction(12 + m, 2);
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 27:
                actor.setAction(13 + m, 2);
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 28:
                actor.setAction(14 + m, 2);
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 29:
                actor.setAction(15 + m, 2);
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 31:
                actor.setAction(15 + m, 2);
                actor.subState = 0;
                actor.waitTimer = 0;
                actor.delayTimer = 0;
                break;
            case 32:
                // Kinds 32–37 are all marked dead before their action is set.
                actor.dead = true;
                actor.setAction(9, 2);
                break;
            case 33:
                actor.dead = true;
                actor.setAction(16, 2);
                break;
            case 34:
                actor.dead = true;
                actor.setAction(18, 2);
                break;
            case 35:
                actor.dead = true;
                actor.setAction(8, 2);
                break;
            case 36:
                actor.dead = true;
                actor.setAction(15, 2);
                break;
            case 37:
                actor.dead = true;
                actor.setAction(17, 2);
                break;
            case 38:
                actor.setAction(16, 2);
                break;
            case 39:
                // A pivotY outside 19–22 leaves the action unchanged.
                if (actor.pivotY == 19) {
                    actor.setAction(17, 2);
                } else if (actor.pivotY == 20) {
                    actor.setAction(11, 2);
                } else if (actor.pivotY == 21) {
                    actor.setAction(19, 2);
                } else if (actor.pivotY == 22) {
                    actor.setAction(20, 2);
                }
                break;
            case 40:
                actor.setAction(10, 2);
                break;
            case 42:
                // combo 9 takes precedence over the pivotY 15 random choice.
                if (actor.combo == 9) {
                    actor.setAction(1, 2);
                } else if (actor.pivotY == 15) {
                    // The random value is kept in tmpBytes[3] and narrowed to a byte. The branch
                    // is picked by tmpBytes[2], which is not set in this method. Values other than
                    // 0–2 set no action.
                    this.game.tmpBytes[3] = (byte) GameUtils.randomPositiveIntSeeded(2, actor.boundsLeft);
                    switch (this.game.tmpBytes[2]) {
                        case 0:
                            // Each tmpBytes[2] value uses its own base action (5, 8 or 11), with
                            // the random value added as an offset.
                            actor.setAction(5 + this.game.tmpBytes[3], 2);
                            break;
                        case 1:
                            actor.setAction(8 + this.game.tmpBytes[3], 2);
                            break;
                        case 2:
                            actor.setAction(11 + this.game.tmpBytes[3], 2);
                            break;
                    }
                } else {
                    actor.setAction(1, 2);
                }
                break;
            case 43:
                if (actor.combo == 9) {
                    actor.setAction(2, 2);
                } else if (actor.pivotY == 15) {
                    actor.setAction(2, 2);
                } else {
                    actor.setAction(0, 2);
                }
                break;
            case 44:
                if (actor.combo == 9) {
                    actor.setAction(4, 2);
                } else if (actor.pivotY == 15) {
                    this.game.tmpBytes[3] = (byte) GameUtils.randomPositiveIntSeeded(2, actor.boundsLeft);
                    // A random value of 0 gives action 1; any other value gives action 4.
                    if (this.game.tmpBytes[3] == 0) {
                        actor.setAction(1, 2);
                    } else {
                        actor.setAction(4, 2);
                    }
                } else {
                    if (actor.pivotY == 19) {
                        actor.setAction(21, 2);
                    } else if (actor.pivotY == 21) {
                        actor.setAction(22, 2);
                    } else {
                        actor.setAction(2, 2);
                    }
                }
                break;
            case 45:
                actor.setAction(11 + m, 0);
                break;
            case 50:
                if (actor.pivotY == 28) {
                    actor.setAction(3, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 51:
                if (actor.pivotY == 28) {
                    actor.setAction(0, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 52:
                if (actor.pivotY == 28) {
                    actor.setAction(6, 2);
                    // Outside mode 2, this runs the state change with 300 as the first argument.
                    if (this.game.mode != 2) {
                        setState(300, this.game.templates[8], 0, 2);
                        // A negative score is clamped here: to 0 normally, or to 1 when
                        // bonusEnabled is set. A score of 0 or more is left alone.
                        if (this.game.score < 0) {
                            this.game.score = 0;
                            if (this.game.bonusEnabled) {
                                this.game.score = 1;
                            }
                        }
                        this.game.needsRedraw = true;
                        this.game.player.mirrored = true;
                        this.game.enemies[73].setAction(0, 0);
                        break;
                    }
                } else {
                    actor.setAction(2, 0);
                }
                break;
            case 54:
                if (actor.pivotY == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 55:
                if (actor.pivotY == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 56:
                if (actor.pivotY == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 57:
                if (actor.pivotY == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 58:
                if (actor.pivotY == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 59:
                if (actor.pivotY == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 60:
                if (actor.pivotY == 28) {
                    actor.setAction(13, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 61:
                if (actor.pivotY == 28) {
                    actor.setAction(3, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 62:
                if (actor.pivotY == 28) {
                    actor.setAction(0, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 63:
                if (actor.pivotY == 28) {
                    actor.setAction(2, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 64:
                // pivotY 30 gets no new action; every other pivotY except 28 gets action 26.
                if (actor.pivotY == 28) {
                    actor.setAction(39, 0);
                } else if (actor.pivotY != 30) {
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
                // pivotY 28 is checked after the combo switch, so it overrides whatever action
                // that switch chose.
                if (actor.pivotY == 28) {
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
                // As in kind 65, these pivotY checks run after the combo switch and replace its
                // choice.
                if (actor.pivotY == 28) {
                    // Within pivotY 28, combo 0 or 1 gives action 32, and any other combo gives
                    // 29.
                    if (actor.combo == 1 || actor.combo == 0) {
                        actor.setAction(32, 0x0);
                        break;
                    } else {
                        actor.setAction(29, 0x0);
                        break;
                    }
                } else if (actor.pivotY == 13) {
                    actor.setAction(0, 0);
                    break;
                }
                break;
            case 67:
                // Only boundsLeft 5 sets an action; every other value keeps the current one.
                switch (actor.boundsLeft) {
                    case 5:
                        actor.setAction(11, 2);
                        break;
                }
                break;
            case 68:
                if (actor.pivotY == 28) {
                    actor.setAction(34, 0);
                } else {
                    actor.setAction(25, 2);
                }
                break;
            case 69:
                if (actor.pivotY == 28) {
                    actor.setAction(4, 2);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 70:
                if (actor.pivotY == 28) {
                    actor.setAction(5, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 71:
                if (actor.pivotY == 28) {
                    actor.setAction(15, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 72:
                if (actor.pivotY == 28) {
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
                if (actor.pivotY == 28) {
                    actor.setAction(37, 0);
                } else {
                    actor.setAction(2, 0);
                }
                // Unlike kind 2, this state change has no position check; it runs whenever mode is
                // not 2.
                if (this.game.mode != 2) {
                    setState(50, this.game.templates[8], 0, 2);
                    this.game.needsRedraw = true;
                    this.game.player.mirrored = true;
                    this.game.enemies[73].setAction(0, 0);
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
                if (actor.pivotY == 28) {
                    actor.setAction(10, 0);
                } else {
                    actor.setAction(4, 0);
                }
                break;
            case 80:
                if (actor.pivotY == 28) {
                    actor.setAction(11, 0);
                } else {
                    actor.setAction(0, 0);
                }
                break;
            case 81:
                if (actor.pivotY == 28) {
                    actor.setAction(0, 0);
                } else {
                    actor.setAction(11, 0);
                }
                break;
            case 82:
                if (actor.pivotY == 28) {
                    actor.setAction(38, 0);
                } else {
                    actor.setAction(2, 0);
                }
                // Same unconditional state change as kind 75, with the same arguments.
                if (this.game.mode != 2) {
                    setState(50, this.game.templates[8], 0, 2);
                    this.game.needsRedraw = true;
                    this.game.player.mirrored = true;
                    this.game.enemies[73].setAction(0, 0);
                    break;
                }
                break;
            case 83:
                if (actor.pivotY == 28) {
                    actor.setAction(17, 2);
                    // Only the pivotY 28 branch triggers the state change; other pivotY values
                    // only get action 2.
                    if (this.game.mode != 2) {
                        setState(300, this.game.templates[8], 0, 2);
                        this.game.needsRedraw = true;
                        this.game.player.mirrored = true;
                        this.game.enemies[73].setAction(0, 0);
                        break;
                    }
                } else {
                    actor.setAction(2, 0);
                }
                break;
            case 84:
                if (actor.pivotY == 28) {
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
        switch (this.game.player.actions) {
            case 0:
            case 3:
            case 6:
                switch (target) {
                    case -3:
                        // The probe starts 2 units before the player point offset by depth and
                        // ticksAlive. Example: x 100 with depth 3 gives a probe covering 101 to
                        // 104.
                        if (GameUtils.rectsOverlap(
                            this.game.player.x - 2 + this.game.player.depth,
                            this.game.player.y - 2 + this.game.player.ticksAlive,
                            4, 4,
                            ((this.game.targets[0].playMode[0][idx][0] * 1) / 1) - this.game.targets[0].x,
                            ((this.game.targets[0].playMode[0][idx][1] * 1) / 1) - this.game.targets[0].y,
                            (this.game.targets[0].playMode[0][idx][2] * 1) / 1,
                            (this.game.targets[0].playMode[0][idx][3] * 1) / 1)) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case -2:
                        if (GameUtils.rectsOverlap(
                            this.game.player.x - 2 + this.game.player.depth,
                            this.game.player.y - 2 + this.game.player.ticksAlive,
                            4, 4,
                            ((this.game.targets[0].playMode[1][idx][0] * 1) / 1) - this.game.targets[0].x,
                            ((this.game.targets[0].playMode[1][idx][1] * 1) / 1) - this.game.targets[0].y,
                            (this.game.targets[0].playMode[1][idx][2] * 1) / 1,
                            (this.game.targets[0].playMode[1][idx][3] * 1) / 1)) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case 0:
                    case 2:
                        // In this action group only targets 0 and 2 are tested; targets 1 and 3
                        // never queue a pair.
                        if (GameUtils.rectsOverlap(
                            this.game.player.x - 2 + this.game.player.depth,
                            this.game.player.y - 2 + this.game.player.ticksAlive,
                            4, 4,
                            array[target][idx].x + array[target][idx].velocityX,
                            array[target][idx].y + array[target][idx].velocityY,
                            array[target][idx].anchorX,
                            array[target][idx].offsetY3)) {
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
                        if (GameUtils.rectsOverlapClip(
                            this.game.player.x - 2 + this.game.player.depth - this.game.margin,
                            this.game.player.y - 2 + this.game.player.ticksAlive - this.game.margin,
                            4 + (this.game.margin * 2), 4 + (this.game.margin * 2),
                            ((this.game.targets[0].playMode[0][idx][0] * 1) / 1) - this.game.targets[0].x,
                            ((this.game.targets[0].playMode[0][idx][1] * 1) / 1) - this.game.targets[0].y,
                            (this.game.targets[0].playMode[0][idx][2] * 1) / 1,
                            (this.game.targets[0].playMode[0][idx][3] * 1) / 1,
                            this.game.clipRects[0][idx])) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case -2:
                        if (GameUtils.rectsOverlapClip(
                            this.game.player.x - 2 + this.game.player.depth - this.game.margin,
                            this.game.player.y - 2 + this.game.player.ticksAlive - this.game.margin,
                            4 + (this.game.margin * 2), 4 + (this.game.margin * 2),
                            ((this.game.targets[0].playMode[1][idx][0] * 1) / 1) - this.game.targets[0].x,
                            ((this.game.targets[0].playMode[1][idx][1] * 1) / 1) - this.game.targets[0].y,
                            (this.game.targets[0].playMode[1][idx][2] * 1) / 1,
                            (this.game.targets[0].playMode[1][idx][3] * 1) / 1,
                            this.game.clipRects[1][idx])) {
                            addPair(chainQ, target, idx);
                            return;
                        }
                        return;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (GameUtils.rectsOverlapClip(
                            this.game.player.x - 2 + this.game.player.depth - this.game.margin,
                            this.game.player.y - 2 + this.game.player.ticksAlive - this.game.margin,
                            4 + (this.game.margin * 2), 4 + (this.game.margin * 2),
                            array[target][idx].x + array[target][idx].velocityX,
                            array[target][idx].y + array[target][idx].velocityY,
                            array[target][idx].anchorX,
                            array[target][idx].offsetY3,
                            array[target][idx].stateCounts)) {
                            addPair(chainQ, target, idx);
                            // Only action 1 marks the overlapped actor as locked; the other action
                            // group queues the pair without locking it.
                            array[target][idx].locked = true;
                            return;
                        }
                        return;
                    default:
                        return;
                }
        }
    }

}
