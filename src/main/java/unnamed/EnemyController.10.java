package unnamed;

// Per-frame scripts for the boss (slot 0), its parts (slots 1-4) and its helpers (slots 5-8)
public final class EnemyController {
    private static final int DEPTH_CHARACTER = 1;
    private static final int BOUND_WIDTH = 240;

    private static final int B1 = 5;
    private static final int B2 = 6;
    private static final int B3 = 7;
    private static final int B4 = 8;

    private static final int STAGE_SETTLE = 51;
    private static final int STAGE_BELT = 53;
    private static final int STAGE_SIDE_RIGHT = 54;
    private static final int STAGE_SIDE_LEFT = 55;
    private static final int STAGE_SIDE_RIGHT_2 = 56;
    private static final int STAGE_SIDE_LEFT_2 = 57;
    private static final int STAGE_SEEK_X = 59;
    private static final int STAGE_SEEK_RIGHT = 60;
    private static final int STAGE_SEEK_LEFT = 61;
    private static final int STAGE_ENTER = 62;
    private static final int STAGE_RESET_POS = 63;
    private static final int L1 = 0;
    private static final int L2 = 1;
    private static final int L3 = 2;
    private static final int R1 = 3;
    private static final int R4 = 4;
    private static final int FRAME_MOUTH_CLOSED4 = 64;
    private static final int FRAME_MOUTH_CLOSED = 65;
    private static final int FRAME_SPIT = 66;
    private static final int FRAME_MOUTH_BITE = 67;
    private static final int FRAME_MOUTH_CLOSED_ALT = 68;
    private static final int FRAME_SEEK = 73;
    private static final int FRAME_ROAM_A = 74;
    private static final int FRAME_ROAM_B = 75;
    private static final int FRAME_BOB_1 = 76;
    private static final int FRAME_BOB_2 = 77;
    private static final int FRAME_BOB_3 = 78;
    private static final int B2_CYCLES = 1;
    private static final int COMPACT_THRESHOLD = 3000;
    private static final int FULL_THRESHOLD = 2000;
    private static final int CHOICE_LIMIT = 3;
    private static final int SUBCHOICE_LIMIT = 2;

    private static final int MOTION_COL_ALIVE = 0;
    private static final int MOTION_COL_X = 1;
    private static final int MOTION_COL_Y = 2;
    private static final int MOTION_COL_DX = 3;
    private static final int MOTION_COL_DY = 4;
    private static final int MOTION_COL_TTL = 5;

    public GameState game;

    public int frame = 0;
    public int animTick = 0;

    // 0: roaming step count, 1: phase, 3: helpers currently out
    public int[] counters = {0, 0, 0, 0};

    public int frame2;
    public int offsetY;
    public int laneCount;
    public int counter2;
    public int minBound = -200;
    public int limit = 260;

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
    public final void runStateMachine(Sprite3D[] array, int stateId) {
        // Slot ids double as state-machine selectors: L1..R4 are 0..4 (boss and its parts) and
        // B1..B4 are 5..8 (helpers), so the array must hold at least nine actors.
        switch (stateId) {
            case L1: {
                int useHold = 0;
                // check state duration
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    // pivotX holds the current state id; every branch below ends with setState, so
                    // the boss is never left in a state without a fresh duration.
                    switch (array[stateId].pivotX) { // state.id
                        case 50:
                            array[stateId].speedY = 4;
                            array[stateId].direction = 8;
                            array[stateId].loaded = false;
                            array[stateId].mirrored = false;
                            array[stateId].width = 0;
                            array[stateId].reversed = false;
                            counter2 = 45;
                            // counter2 is reset to 45 just above, so the boss keeps descending at
                            // speedY 4, re-checking every 2 ticks, until y reaches 45 and then
                            // settles.
                            if (array[stateId].y >= counter2) {
                                array[stateId].speedY = 0;
                                setState(0, array[stateId], STAGE_SETTLE, 10);
                            } else {
                                setState(0, array[stateId], 50, 2);
                            }
                            break;
                        case STAGE_SETTLE:
                            array[stateId].speedX = 0;
                            array[stateId].speedY = 0;
                            // counters[R1] is counters[3], the number of helpers out; the boss
                            // only chooses a new action when none are out and otherwise re-checks
                            // every 4 ticks.
                            if (counters[R1] == 0) {
                                // counters[L2] is the phase (counters[1]). Phase 0 ends once boss
                                // health (scaleY) drops to 3000 and phase 1 once it drops to 2000;
                                // each switch resets the roaming count and re-enters.
                                if (array[L1].scaleY <= COMPACT_THRESHOLD && counters[L2] == 0) {
                                    counters[1] += 1;
                                    counters[0] = 0;
                                    setState(0, array[stateId], STAGE_ENTER, 10);
                                } else if (array[L1].scaleY <= FULL_THRESHOLD && counters[L2] == 1) {
                                    counters[1]++;
                                    counters[0] = 0;
                                    setState(0, array[stateId], STAGE_ENTER, 10);
                                } else {
                                    // Picks 0, 1 or 2: roam, send helpers, or recentre between x
                                    // 20 and 40. During a cutscene the boss always sends helpers.
                                    useHold = GameUtils.randomNotNagetive(CHOICE_LIMIT, stateId);
                                    if (game.cutsceneActive) {
                                        useHold = 1;
                                    }
                                    if (useHold == 0) {
                                        if (counters[L2] > 0) {
                                            setState(0, array[stateId], FRAME_ROAM_A, 12);
                                        } else if (GameUtils.randomNotNagetive(SUBCHOICE_LIMIT, stateId) == 0) {
                                            array[stateId].direction = 6;
                                            array[stateId].speedX = -8;
                                            array[stateId].speedY = 0;
                                            // counters[L1] is counters[0]; a non-zero roaming
                                            // count makes the side states turn into the
                                            // FRAME_ROAM_B loop instead of re-entering.
                                            counters[L1] = 1;
                                            setState(0, array[stateId], STAGE_SIDE_RIGHT_2, 30);
                                        } else {
                                            array[stateId].direction = 6;
                                            array[stateId].speedX = 8;
                                            array[stateId].speedY = 0;
                                            counters[0] = 1;
                                            setState(0, array[stateId], STAGE_SIDE_LEFT_2, 30);
                                        }
                                    } else if (useHold == 1) {
                                        setState(0, array[stateId], STAGE_BELT, 5);
                                    } else {
                                        if (array[stateId].x < 20) {
                                            array[stateId].direction = 6;
                                            array[stateId].speedX = 8;
                                            array[stateId].speedY = 0;
                                        } else if (array[stateId].x > 40) {
                                            array[stateId].direction = 6;
                                            array[stateId].speedX = -8;
                                            array[stateId].speedY = 0;
                                        } else {
                                            array[stateId].speedX = 0;
                                            array[stateId].speedY = 0;
                                        }
                                        setState(0, array[stateId], STAGE_SETTLE, 2);
                                    }
                                }
                            } else {
                                setState(0, array[stateId], STAGE_SETTLE, 4);
                            }
                            break;
                        case 52:
                            setState(0, array[stateId], STAGE_SETTLE, 30);
                            break;
                        // send out helpers depending on the phase
                        case STAGE_BELT:
                            setState(0, array[stateId], STAGE_RESET_POS, 20);
                            // Phase 0 sends one random helper from slots 5-8, phase 1 sends one of
                            // 5/6 and one of 7/8, and phase 2 sends 5 and 7, with 6 and 8
                            // following later. counters[3] grows by the number sent so the boss
                            // waits for them.
                            switch (counters[L2]) {
                                case 0:
                                    array[5 + GameUtils.randomNotNagetive(4, stateId)].stepY = 1;
                                    counters[3]++;
                                    break;
                                case 1:
                                    array[5 + GameUtils.randomNotNagetive(2, stateId)].stepY = 1;
                                    array[5 + GameUtils.randomNotNagetive(2, stateId) + 2].stepY = 1;
                                    counters[3] += 2;
                                    break;
                                case 2:
                                    array[5].stepY = 1;
                                    array[7].stepY = 1;
                                    counters[3] += 2;
                                    break;
                            }
                            break;
                        case STAGE_SIDE_LEFT:
                        case STAGE_SIDE_RIGHT:
                        case STAGE_SIDE_LEFT_2:
                        case STAGE_SIDE_RIGHT_2:
                            // In a cutscene the side states end the encounter once boss health is
                            // at or below 3000 by raising the game's exit flag and returning
                            // before any movement or drawing.
                            if (game.cutsceneActive && array[stateId].scaleY <= COMPACT_THRESHOLD) {
                                game.pending = 1;
                                return;
                            } else if (counters[L1] > 0) {
                                if (array[stateId].x < 0) {
                                    array[stateId].speedX = 8;
                                    array[stateId].speedY = 0;
                                } else {
                                    array[stateId].speedX = -8;
                                    array[stateId].speedY = 0;
                                }
                                array[stateId].direction = 6;
                                setState(0, array[stateId], FRAME_ROAM_B, 30);
                            } else {
                                array[stateId].speedX = 0;
                                array[stateId].speedY = 0;
                                setState(0, array[stateId], STAGE_ENTER, 10);
                            }
                            break;
                        case STAGE_SEEK_X:
                        case STAGE_SEEK_RIGHT:
                        case STAGE_SEEK_LEFT:
                            array[stateId].speedX = 0;
                            array[stateId].speedY = 0;
                            setState(0, array[stateId], STAGE_SETTLE, 10);
                            break;
                        case STAGE_ENTER:
                            if (array[stateId].x < 0) {
                                array[stateId].direction = 6;
                                array[stateId].speedX = 8;
                                array[stateId].speedY = 0;
                                setState(0, array[stateId], STAGE_SEEK_LEFT, 30);
                            } else if (array[stateId].x > 240) {
                                array[stateId].direction = 6;
                                array[stateId].speedX = -8;
                                array[stateId].speedY = 0;
                                setState(0, array[stateId], STAGE_SEEK_RIGHT, 30);
                            } else if (array[stateId].y < 0) {
                                array[stateId].direction = 8;
                                array[stateId].speedX = 0;
                                array[stateId].speedY = 8;
                                setState(0, array[stateId], STAGE_SEEK_X, 30);
                            } else {
                                if (game.cutsceneActive) {
                                    array[stateId].direction = 8;
                                    array[stateId].speedX = 0;
                                    array[stateId].speedY = -8;

                                    setState(0, array[stateId], STAGE_SIDE_RIGHT, 30);
                                } else {
                                    animTick = GameUtils.randomNotNagetive(CHOICE_LIMIT, stateId);
                                    if (animTick == 0) {
                                        array[stateId].direction = 8;
                                        array[stateId].speedX = 0;
                                        array[stateId].speedY = -8;
                                        setState(0, array[stateId], STAGE_SIDE_RIGHT, 30);
                                    } else if (animTick == 1) {
                                        array[stateId].direction = 6;
                                        array[stateId].speedX = -8;
                                        array[stateId].speedY = 0;
                                        setState(0, array[stateId], STAGE_SIDE_RIGHT_2, 30);
                                    } else if (animTick == 2) {
                                        array[stateId].direction = 6;
                                        array[stateId].speedX = 8;
                                        array[stateId].speedY = 0;
                                        setState(0, array[stateId], STAGE_SIDE_LEFT_2, 30);
                                    }
                                }
                            }
                            break;
                        case STAGE_RESET_POS:
                            setState(0, array[stateId], STAGE_SETTLE, 30);
                            break;
                        case FRAME_SEEK:
                            setState(0, array[stateId], STAGE_SETTLE, 30);
                            break;
                        case FRAME_ROAM_A:
                            if (GameUtils.randomNotNagetive(2, stateId) == 1) {
                                array[stateId].speedX = -8;
                                array[stateId].speedY = 0;
                            } else {
                                array[stateId].speedX = 8;
                                array[stateId].speedY = 0;
                            }
                            array[stateId].direction = 6;
                            setState(0, array[stateId], FRAME_ROAM_B, 30);
                            break;
                        case FRAME_ROAM_B:
                            // Roams back and forth toward x 30 in steps of 10 ticks; the roaming
                            // count goes 1, 2, 3 and on the fourth expiry (count above 2) the boss
                            // stops, the count is cleared and it settles.
                            if (counters[L1] > 2) {
                                array[stateId].speedX = 0;
                                array[stateId].speedY = 0;
                                counters[L1] = 0;
                                setState(0, array[stateId], STAGE_SETTLE, 30);
                            } else {
                                counters[L1]++;
                                array[stateId].direction = 6;
                                if (array[stateId].x > 30) {
                                    array[stateId].speedX = -8;
                                    array[stateId].speedY = 0;
                                } else if (array[stateId].x < 30) {
                                    array[stateId].speedX = 8;
                                    array[stateId].speedY = 0;
                                }
                                setState(0, array[stateId], FRAME_ROAM_B, 10);
                            }
                            break;
                        // This is the beaten state the boss enters below; it sinks at speedY 2 and
                        // repeats itself every 10 ticks with no way out.
                        case FRAME_BOB_3:
                            array[stateId].direction = 8;
                            array[stateId].speedX = 0;
                            array[stateId].speedY = 2;
                            setState(0, array[stateId], FRAME_BOB_3, 10);
                            break;
                    }
                    selectAction(array[stateId]); // update action sprite based on next state
                } else {
                    array[stateId].history[0]++;
                }
                break;
            }
            case L2: {
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case FRAME_MOUTH_CLOSED4:
                            // Each part wakes at a different boss health: L2 under 4000, L3 under
                            // 1000, R1 under 3000 and R4 under 2000. Until then it stays in state
                            // 64 and recheck on every later tick.
                            if (array[L1].scaleY < 4000) {
                                array[stateId].scaleY = 1;
                                setState(0, array[stateId], FRAME_MOUTH_CLOSED, 9);
                            }
                            break;
                        case FRAME_MOUTH_CLOSED:
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED, 9);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
            }
            case L3:
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case 64:
                            if (array[L1].scaleY < 1000) {
                                array[stateId].scaleY = 1;
                                setState(0, array[stateId], 65, 9);
                            }
                            break;
                        case 65:
                            setState(0, array[stateId], 65, 9);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
            case R1:
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case 64:
                            if (array[L1].scaleY < 3000) {
                                array[stateId].scaleY = 1;
                                setState(0, array[stateId], 65, 9);
                            }
                            break;
                        case 65:
                            setState(0, array[stateId], 65, 9);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
            case R4:
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case 64:
                            if (array[L1].scaleY < 2000) {
                                array[stateId].scaleY = 1;
                                setState(0, array[stateId], 65, 9);
                            }
                            break;
                        case 65:
                            setState(0, array[stateId], 65, 9);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
            case B1:
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case FRAME_MOUTH_CLOSED4:
                            // stepY == 1 is the launch request set by the boss; it is cleared
                            // before anything else so the helper launches only once per request.
                            if (array[stateId].stepY == 1) {
                                array[stateId].stepY = 0;
                                frame2 = 68;
                                offsetY = 50;
                                // Both the current and the last position are placed relative to
                                // the boss, so the movement step does not carry a jump from the
                                // old spot.
                                array[stateId].x = array[0].x + frame2;
                                array[stateId].y = array[0].y + offsetY;
                                array[stateId].lastX = array[0].lastX + frame2;
                                array[stateId].lastY = array[0].lastY + offsetY;
                                array[stateId].scaleY = 1;
                                setState(0, array[stateId], FRAME_MOUTH_CLOSED, 20);
                            }
                            break;
                        case FRAME_MOUTH_CLOSED:
                            frame2 = 59; // step x
                            array[stateId].scaleY = 1;
                            array[stateId].x -= frame2;
                            array[stateId].y -= 22;
                            array[stateId].lastX -= frame2;
                            array[stateId].lastY -= 22;
                            setState(0, array[stateId], FRAME_SPIT, 10);
                            break;
                        case FRAME_SPIT:
                            array[stateId].x += 59;
                            array[stateId].y += 21;
                            array[stateId].lastX += 59;
                            // Undoes the earlier lift of 22 on lastY but only 21 on y, so y ends
                            // one pixel lower than lastY each cycle.
                            array[stateId].lastY += 22;
                            setState(0, array[stateId], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            // A bite starts the screen shake and spawns a hitSlot burst at it, then
                            // the helper returns to its idle state and counts itself back in.
                            game.spawnRequested = true;
                            spawnBurst(game.hitSlot, array[stateId], 0, 0);
                            --counters[3];
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            break;
                        case FRAME_MOUTH_CLOSED_ALT:
                            // A beaten helper hurts the boss by 200 health and goes back to idle,
                            // releasing its place in counters[3].
                            array[L1].scaleY -= 200;
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            frame2 = 90;
                            array[stateId].scaleY = 1;
                            array[stateId].x -= frame2;
                            array[stateId].y += 41;
                            array[stateId].lastX -= frame2;
                            array[stateId].lastY += 41;
                            setState(0, array[stateId], FRAME_BOB_2, 10);
                            break;
                        case FRAME_BOB_2:
                            setState(0, array[stateId], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
            case B2:
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case FRAME_MOUTH_CLOSED4:
                            if (array[stateId].stepY == 1) {
                                array[stateId].stepY = 0;
                                frame2 = 1;
                                offsetY = 88;
                                array[stateId].x = array[0].x - frame2;
                                array[stateId].y = array[0].y + offsetY;
                                array[stateId].lastX = array[0].lastX - frame2;
                                array[stateId].lastY = array[0].lastY + offsetY;
                                setState(0, array[stateId], FRAME_MOUTH_CLOSED, 20);
                            }
                            break;
                        case FRAME_MOUTH_CLOSED:
                            frame2 = 36; // step x
                            offsetY = 34; // step y
                            array[stateId].scaleY = 1;
                            array[stateId].x -= frame2;
                            array[stateId].y += offsetY;
                            array[stateId].lastX -= frame2;
                            array[stateId].lastY += offsetY;
                            setState(0, array[stateId], FRAME_SPIT, 10);
                            break;
                        case FRAME_SPIT:
                            array[stateId].x += 36;
                            array[stateId].y -= 34;
                            array[stateId].lastX += 36;
                            array[stateId].lastY -= 34;
                            setState(0, array[stateId], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            game.spawnRequested = true;
                            spawnBurst(game.hitSlot, array[stateId], 0, 0);
                            --counters[3];
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            break;
                        case FRAME_MOUTH_CLOSED_ALT:
                            array[L1].scaleY -= 200;
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            array[stateId].scaleY = 1;
                            // B2 uses literal steps here rather than frame2, so this move does not
                            // depend on the shared field.
                            array[stateId].x -= 3; // shift by x
                            array[stateId].y += 66;
                            array[stateId].lastX -= 3;
                            array[stateId].lastY += 66;
                            setState(0, array[stateId], FRAME_BOB_2, 10);
                            break;
                        case FRAME_BOB_2:
                            setState(0, array[stateId], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
            case B3:
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case FRAME_MOUTH_CLOSED4:
                            if (array[stateId].stepY == 1) {
                                array[stateId].stepY = 0;
                                frame2 = 111;
                                offsetY = 50;
                                array[stateId].x = array[0].x + frame2;
                                array[stateId].y = array[0].y + offsetY;
                                array[stateId].lastX = array[0].lastX + frame2;
                                array[stateId].lastY = array[0].lastY + offsetY;
                                setState(0, array[stateId], FRAME_MOUTH_CLOSED, 20);
                            }
                            break;
                        case FRAME_MOUTH_CLOSED:
                            frame2 = 5; // step x
                            array[stateId].scaleY = 1;
                            array[stateId].x += frame2;
                            array[stateId].y -= 23;
                            array[stateId].lastX += frame2;
                            array[stateId].lastY -= 23;
                            setState(0, array[stateId], FRAME_SPIT, 15);
                            break;
                        case FRAME_SPIT:
                            array[stateId].x -= 5;
                            array[stateId].y += 23;
                            array[stateId].lastX -= 5;
                            array[stateId].lastY += 23;
                            setState(0, array[stateId], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            game.spawnRequested = true;
                            spawnBurst(game.hitSlot, array[stateId], 0, 0);
                            --counters[3];
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            break;
                        case FRAME_MOUTH_CLOSED_ALT:
                            array[L1].scaleY -= 200;
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            array[stateId].scaleY = 1;
                            frame2 = 31;
                            array[stateId].x += frame2;
                            array[stateId].y += 41;
                            array[stateId].lastX += frame2;
                            array[stateId].lastY += 41;
                            setState(0, array[stateId], FRAME_BOB_2, 20);
                            break;
                        case FRAME_BOB_2:
                            setState(0, array[stateId], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
            case B4:
                if (array[stateId].history[0] >= array[stateId].history[10]) {
                    switch (array[stateId].pivotX) { // state.id
                        case FRAME_MOUTH_CLOSED4:
                            if (array[stateId].stepY == 1) {
                                array[stateId].stepY = 0;
                                frame2 = 178;
                                offsetY = 88;
                                array[stateId].x = array[0].x + frame2;
                                array[stateId].y = array[0].y + offsetY;
                                array[stateId].lastX = array[0].lastX + frame2;
                                array[stateId].lastY = array[0].lastY + offsetY;
                                setState(0, array[stateId], FRAME_MOUTH_CLOSED, 20);
                            }
                            break;
                        case FRAME_MOUTH_CLOSED:
                            laneCount = 15;
                            frame2 = 59;
                            array[stateId].scaleY = 1;
                            array[stateId].x += frame2;
                            array[stateId].y += 22;
                            // lastX and lastY use different steps (15 and 33) from x and y (59 and
                            // 22); FRAME_SPIT reverses each with the same amount, so both return
                            // to where they started.
                            array[stateId].lastX -= laneCount;
                            array[stateId].lastY += 33;
                            setState(0, array[stateId], FRAME_SPIT, 10);
                            break;
                        case FRAME_SPIT:
                            array[stateId].x -= 59;
                            array[stateId].y -= 22;
                            array[stateId].lastX += 15;
                            array[stateId].lastY -= 33;
                            setState(0, array[stateId], FRAME_BOB_1, 8);
                            break;
                        case FRAME_MOUTH_BITE:
                            game.spawnRequested = true;
                            spawnBurst(game.hitSlot, array[stateId], 0, 0);
                            --counters[3];
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            break;
                        case FRAME_MOUTH_CLOSED_ALT:
                            array[L1].scaleY -= 200;
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED4, 50);
                            --counters[3];
                            break;
                        case FRAME_BOB_1:
                            array[stateId].scaleY = 1;
                            frame2 = 56; // step x
                            array[stateId].x -= frame2;
                            array[stateId].y += 66;
                            array[stateId].lastX -= frame2;
                            array[stateId].lastY += 66;
                            setState(0, array[stateId], FRAME_BOB_2, 10);
                            break;
                        case FRAME_BOB_2:
                            setState(0, array[stateId], FRAME_MOUTH_BITE, 3);
                            break;
                    }
                    selectAction(array[stateId]);
                } else {
                    array[stateId].history[0]++;
                }
                break;
        }

        // in the last phase B2 and B4 follow once B1 has spat
        if (counters[B2_CYCLES] == 2
                && array[5].pivotX == FRAME_SPIT
                && array[6].pivotX == FRAME_MOUTH_CLOSED4) {
            array[6].stepY = 1;
            array[8].stepY = 1;
            counters[3] += 2;
        }

        // no helper out or pending
        if (array[5].pivotX == FRAME_MOUTH_CLOSED4
                && array[6].pivotX == FRAME_MOUTH_CLOSED4
                && array[7].pivotX == FRAME_MOUTH_CLOSED4
                && array[8].pivotX == FRAME_MOUTH_CLOSED4
                && array[5].stepY == 0
                && array[6].stepY == 0
                && array[7].stepY == 0
                && array[8].stepY == 0) {
            // Recovers the helper count when every helper is idle with no pending request, so a
            // miscount cannot block the boss forever.
            counters[3] = 0;
        }

        // keep the boss parts attached to the boss
        if (stateId > 0 && stateId < 5 && array[stateId].pivotX == FRAME_MOUTH_CLOSED) {
            switch (stateId) {
                case L2:
                    array[stateId].x = array[0].x - 8;
                    array[stateId].y = array[0].y + 29;
                    array[stateId].lastX = array[0].lastX - 8;
                    array[stateId].lastY = array[0].lastY + 29;
                    break;
                case L3:
                    array[stateId].x = array[0].x + 34;
                    array[stateId].y = array[0].y + 18;
                    array[stateId].lastX = array[0].lastX + 34;
                    array[stateId].lastY = array[0].lastY + 18;
                    break;
                case R1:
                    array[stateId].x = array[0].x + 140;
                    array[stateId].y = array[0].y;
                    array[stateId].lastX = array[0].lastX + 140;
                    array[stateId].lastY = array[0].lastY;
                    break;
                case R4:
                    array[stateId].x = array[0].x + 185;
                    array[stateId].y = array[0].y + 29;
                    array[stateId].lastX = array[0].lastX + 185;
                    array[stateId].lastY = array[0].lastY + 29;
                    break;
            }
        }

        // Boss health (scaleY) ticks down by scaleX/5 only in a screen clear (game.paused), for
        // slot 0 at character depth and on screen. A part or helper falls into the else branch
        // once it is in FRAME_SPIT or FRAME_BOB_2 and its health is 0 or a screen clear catches
        // it on screen.
        if (array[stateId].scaleY > 0 && (!game.paused
                || array[stateId].depth == DEPTH_CHARACTER && stateId == 0
                || array[stateId].x < -array[stateId].offsetX2 || array[stateId].x > BOUND_WIDTH)
                || (stateId != 0 || array[0].pivotX == FRAME_BOB_3)
                && array[stateId].pivotX != FRAME_SPIT
                && array[stateId].pivotX != FRAME_BOB_2) {
            if ((array[stateId].pivotX != 9 || !array[stateId].finished || array[stateId].reversed)
                    && game.paused
                    && array[stateId].depth == DEPTH_CHARACTER
                    && stateId == 0
                    && array[stateId].x >= -array[stateId].offsetX2
                    && array[stateId].x <= BOUND_WIDTH) {
                // Example: scaleX 1000 removes 200 health per pass; the result is clamped at 0.
                array[stateId].scaleY -= (array[stateId].scaleX / 5);
                if (array[stateId].scaleY < 0) {
                    array[stateId].scaleY = 0;
                }
                if (array[stateId].flagF) {
                    array[stateId].flagF = false;
                }
            }
        } else {
            // A beaten part or helper drops back to its idle state and makes the boss flinch into
            // FRAME_SEEK, which settles after 30 ticks.
            if (stateId > 0) { // a part or helper is beaten
                setState(0, array[stateId], FRAME_MOUTH_CLOSED_ALT, 10);
                setState(0, array[0], FRAME_SEEK, 10);
            } else if (game.cutsceneActive) {
                // During a cutscene the boss is kept at 1 health so it cannot be beaten there.
                array[stateId].scaleY = 1;
            } else { // the boss is beaten: call every helper back
                setState(0, array[0], FRAME_BOB_3, 10);
                // Every helper is recalled and its launch request cleared so none fires after the
                // boss is beaten.
                for (int i = 0; i < 4; ++i) {
                    setState(0, array[5 + i], FRAME_MOUTH_CLOSED4, 10);
                    array[5 + i].stepY = 0;
                    counters[3] = 0;
                }
            }
            // The beaten actor's health is zeroed and both it and the boss get new sprites; the
            // boss is skipped while in a cutscene so it keeps the 1 health set above.
            if (!game.cutsceneActive || stateId != 0) {
                array[stateId].scaleY = 0;
                selectAction(array[stateId]);
                selectAction(array[0]);
            }
        }

        // width 0 is what state 50 sets, so a settled boss is clamped by moveWithinBounds and
        // anything else moves freely.
        if (array[stateId].width == 0) {
            array[stateId].moveWithinBounds();
        } else {
            array[stateId].update();
        }
        // Screen position is the last world position minus the camera (game.targets[0]) scroll
        // position, so positions are drawn relative to the camera.
        array[stateId].setPosition(array[stateId].lastX - game.targets[0].x, array[stateId].lastY - game.targets[0].y);
    }

    /**
     * Simple state machine; only slot 0 advances its states
     *
     * @param array actors of the encounter
     * @param stateId index of the actor to run
     */
    public final void runSimpleState(Sprite3D[] array, int stateId) {
        // Only slot 0 runs timed states here; other slots just get the health, bounds and drawing
        // passes below.
        if (stateId == 0) {
            // check state duration
            if (array[stateId].history[0] >= array[stateId].history[10]) {
                switch (array[stateId].pivotX) {
                    case FRAME_MOUTH_CLOSED:
                        setState(0, array[stateId], FRAME_SPIT, 10);
                        break;
                    case FRAME_SPIT:
                        setState(0, array[stateId], FRAME_SPIT, 8);
                        break;
                    case FRAME_MOUTH_CLOSED_ALT:
                        // Falls at speedY 16 until y reaches 200, re-checking every tick.
                        if (array[stateId].y < 200) {
                            array[stateId].speedY = 16;
                            array[stateId].direction = 8;
                            setState(0, array[stateId], FRAME_MOUTH_CLOSED_ALT, 1);
                        } else {
                            // Only a landing with lastX between -10 and 80, exclusive, moves to
                            // scene 9; otherwise the actor waits and keeps re-checking.
                            if (array[0].lastX > -10 && array[0].lastX < 80) {
                                array[stateId].speedY = 0;
                                game.mode = 9;
                                setFrameBytes(0, 0, 36);
                            } else {
                                array[stateId].speedY = 0;
                                setState(0, array[stateId], FRAME_MOUTH_CLOSED_ALT, 1);
                            }
                        }
                        break;
                }
                selectAction(array[stateId]);
            } else {
                ++array[stateId].history[0];
            }
        }

        // When health is 0 and the actor is in FRAME_SPIT or FRAME_BOB_2, it is sent to
        // FRAME_MOUTH_CLOSED_ALT to fall, and its health is held at 0.
        if (array[stateId].scaleY > 0
                || array[stateId].pivotX != FRAME_SPIT && array[stateId].pivotX != FRAME_BOB_2) {
            if ((array[stateId].pivotX != 9 || !array[stateId].finished || array[stateId].reversed)
                && array[stateId].x >= -array[stateId].offsetX2
                && array[stateId].x <= BOUND_WIDTH) {
                if (array[stateId].scaleY < 0) {
                    array[stateId].scaleY = 0;
                }
                if (array[stateId].flagF) {
                    array[stateId].flagF = false;
                }
            }
        } else {
            setState(0, array[stateId], FRAME_MOUTH_CLOSED_ALT, 1);
            array[stateId].scaleY = 0;
            selectAction(array[0]);
        }

        array[stateId].moveWithinBounds();
        array[stateId].update();
        array[stateId].setPosition(array[stateId].lastX - game.targets[0].x, array[stateId].lastY - game.targets[0].y);
    }
}
