package unnamed;

public final class EnemyController {

  public GameState game;
  private static final int RECOVERY_TIME = 100;
  private static final int RECHARGE_TIME_BASE = 15;
  private static final int PHASE_CHANGE_SHAKE_TIME = 10;
  public int offsetY;

  /**
   * Advances one unit by one tick. history[0] counts up toward history[10], and when it passes, the
   * state switch picks the next state. After that come the death, removal, knockback and boss-end
   * checks, then movement. timers[unitIndex] saturates at 50.
   */
  public final void updateUnit2(Sprite3D[] units, int unitIndex) {
    if (game.timers[unitIndex] < 50) {
      game.timers[unitIndex]++;
    }
    Sprite3D currentUnit = units[unitIndex];
    // During windup state 1, the warning level rises from 1 to 3 as the timer approaches
    // history[10], with each step covering 10 ticks.
    if (currentUnit.pivotX == 1) {
      if (currentUnit.history[0] + 10 > currentUnit.history[10]) {
        game.alertLevels[unitIndex] = 1;
      } else if (currentUnit.history[0] + 20 > currentUnit.history[10]) {
        game.alertLevels[unitIndex] = 2;
      } else if (currentUnit.history[0] + 30 > currentUnit.history[10]) {
        game.alertLevels[unitIndex] = 3;
      }
    }
    // At difficulty 0 the recovery time is 100 - 15 = 85 ticks, and at difficulty 2 it is 100 - 45
    // = 55 ticks. Difficulty 6 or higher gives zero or a negative value.
    int recoveryTime = RECOVERY_TIME - ((game.difficulty + 1) * RECHARGE_TIME_BASE);
    if (currentUnit.history[0] > currentUnit.history[10]) {
      switch (currentUnit.pivotX) {
        case 0:
          if (currentUnit.pivotY == 19) {
            // A type 19 unit leaves idle with a 1 in 25 chance per expiry, and only while its slot
            // is free (0).
            if (GameUtils.randomNotNagetive(25, unitIndex) == 0) {
              if (game.slotStates[currentUnit.boundsTop] == 0) setState(0, currentUnit, 1, 10);
            }
          } else {
            currentUnit.actionStep = 0;
            setState(0, currentUnit, 2, 20);
          }
          break;
        case 1:
          // Marks the slot as busy (1) for the duration of the action. States 2 and 10 free it
          // again.
          game.slotStates[currentUnit.boundsTop] = 1;
          setState(0, currentUnit, 2, 3);
          currentUnit.actionStep = 0;
          break;
        case 2:
        case 10:
          game.slotStates[currentUnit.boundsTop] = 0;
          game.alertLevels[unitIndex] = 0;
          if (currentUnit.pivotY == 19) {
            setState(0, currentUnit, 30, 20);
          } else {
            setState(0, currentUnit, 0, 20);
          }
          break;
        case 9:
          if (game.slotStates[currentUnit.boundsTop] == 1 && currentUnit.pivotY == 20) {
            currentUnit.reversed = false;
            currentUnit.loaded = false;
            currentUnit.mirrored = false;
            currentUnit.width = 0;
            currentUnit.scaleY = currentUnit.scaleX;
            currentUnit.x = currentUnit.lastY2;
            currentUnit.y = currentUnit.hitCount;
            currentUnit.lastX = currentUnit.lastY2;
            currentUnit.lastY = currentUnit.hitCount;
            setState(0, currentUnit, 39, 10);
          } else {
            if (currentUnit.pivotY == 19) {
              currentUnit.reversed = false;
              currentUnit.width = 0;
              currentUnit.scaleY = 1;
              currentUnit.loaded = false;
              currentUnit.mirrored = false;
              // Setting the slot to -1 keeps it from reading as free (0) for later spawns and
              // revival checks.
              game.slotStates[currentUnit.boundsTop] = -1;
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
          if (((currentUnit.boundsLeft == 5) && (game.timers[16] >= 50)) || ((currentUnit.boundsLeft == 6) && (game.timers[16] >= 200))) {
            if (GameUtils.randomNotNagetive(10, unitIndex) == 0) {
              game.timers[15] = 0;
              currentUnit.reversed = false;
              currentUnit.loaded = false;
              currentUnit.mirrored = false;
              currentUnit.width = 0;
              currentUnit.scaleY = currentUnit.scaleX;
              currentUnit.x = currentUnit.lastY2;
              currentUnit.y = currentUnit.hitCount;
              currentUnit.lastX = currentUnit.lastY2;
              currentUnit.lastY = currentUnit.hitCount;
              setState(0, currentUnit, 39, 3);
            }
          }
          break;
        case 39:
          if (currentUnit.pivotY == 19) {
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
      currentUnit.history[0]++;
    }
    // A unit dies on zero health, or when a screen clear is active and it is on screen (x from
    // -offsetX2 to 240). The exception is unit 0 at depth 1 in stage 6, which is damaged over
    // time below instead. Units already in state 9 or 40 are skipped, so a death is only processed
    // once.
    if ((currentUnit.pivotX != 40) && (currentUnit.pivotX != 40) && ((currentUnit.scaleY <= 0) || ((game.paused) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6)) && (currentUnit.x >= -currentUnit.offsetX2) && (currentUnit.x <= 240))) && (currentUnit.pivotX != 9)) {
      if (currentUnit.pivotY == 20) {
        setState(0, currentUnit, 9, 10);
      } else {
        setState(0, currentUnit, 9, 5);
      }
      if (currentUnit.pivotY == 20) {
        game.slotStates[currentUnit.boundsTop] = 0;
      }
      game.timers[unitIndex] = 0;
      currentUnit.scaleY = 0;
      // Only type 19 units count as kills, score 200, and decrement timers[17]. Other unit types
      // die without any reward.
      if (currentUnit.pivotY == 19) {
        game.timers[17]--;
        spawnProjectile(game.fireSlot, currentUnit, 0);
        game.kills++;
        game.stageKills++;
        game.score += 200;
        game.bonusScore += 200;
        game.stageScore += 200;
      }
      selectAction(currentUnit);
      if (currentUnit.flagF) {
        currentUnit.flagF = false;
      }
    } else if ((currentUnit.pivotX == 9) && (currentUnit.finished) && (!currentUnit.reversed)) {
      if (currentUnit.pivotY == 20) {
        game.slotStates[currentUnit.boundsTop] = 0;
      }
      currentUnit.reversed = true;
    } else {
      // The exempt depth-1 unit loses health gradually during a screen clear instead of dying
      // outright. Health is clamped at zero, so the death branch above catches it on the next
      // tick.
      if ((currentUnit.pivotX != 40) && (game.paused) && (currentUnit.pivotX != 38) && ((currentUnit.depth == 1) && (unitIndex == 0) && (game.stage == 6)) && (currentUnit.x >= -currentUnit.offsetX2) && (currentUnit.x <= 240)) {
        if (currentUnit.pivotY == 19) {
          currentUnit.scaleY -= 100;
        } else {
          if (currentUnit.pivotY == 20) {
            currentUnit.scaleY -= 200;
          }
        }
        if (currentUnit.scaleY < 0) {
          currentUnit.scaleY = 0;
        }
        if (currentUnit.flagF) {
          currentUnit.flagF = false;
        }
      }
    }
    // Knockback interrupts the unit into state 11 only if it is alive and not in states 25–29, 38
    // or 40, and not in actions 9 or 10.
    if ((currentUnit.pivotX != 38) && (currentUnit.pivotX != 40) && ((currentUnit.pivotX < 25) || (currentUnit.pivotX > 29)) && (currentUnit.action_index != 9) && (currentUnit.action_index != 10) && (currentUnit.width == 1) && (currentUnit.scaleY > 0) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6))) {
      setState(0, currentUnit, 11, 1);
      selectAction(currentUnit);
    }
    // Finishing action 14 of a type 20 unit sets bossDefeated. Unlike the alternate controller,
    // this path does not release the unit's slot.
    if ((currentUnit.pivotY == 20) && (currentUnit.action_index == 14) && (currentUnit.finished)) {
      game.alertLevels[unitIndex] = 0;
      currentUnit.reversed = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    // Warning levels apply only during states 1, 2 and 10, so any other state clears them.
    if ((currentUnit.pivotX != 1) && (currentUnit.pivotX != 2) && (currentUnit.pivotX != 10)) {
      if (game.alertLevels[unitIndex] > 0) game.alertLevels[unitIndex] = 0;
    }
    if (currentUnit.width == 0) {
      currentUnit.moveWithinBounds();
    } else {
      currentUnit.update();
    }
    // The screen position is the world position minus the camera (targets[0]) scroll, so this must
    // run after the movement update above.
    currentUnit.setPosition(currentUnit.lastX - game.targets[0].x, currentUnit.lastY - game.targets[0].y);
  }

  /**
   * This is the same tick logic as updateUnit2, using unit types 21 and 22 in place of 19 and 20.
   * It differs in its timings, its fall-through from state 44, a variant 5 threshold of 30, and an
   * extra boss-end check on state 0.
   */
  public final void updateAltUnit(Sprite3D[] units, int unitIndex) {
    if (game.timers[unitIndex] < 50) {
      game.timers[unitIndex]++;
    }
    Sprite3D currentUnit = units[unitIndex];
    if (currentUnit.pivotX == 1) {
      if (currentUnit.history[0] + PHASE_CHANGE_SHAKE_TIME > currentUnit.history[10]) {
        game.alertLevels[unitIndex] = 1;
      } else if (currentUnit.history[0] + (PHASE_CHANGE_SHAKE_TIME + 10) > currentUnit.history[10]) {
        game.alertLevels[unitIndex] = 2;
      } else if (currentUnit.history[0] + (PHASE_CHANGE_SHAKE_TIME + 20) > currentUnit.history[10]) {
        game.alertLevels[unitIndex] = 3;
      }
    }
    int timer = RECOVERY_TIME - ((game.difficulty + 1) * 15);
    if (currentUnit.history[0] > currentUnit.history[10]) {
      switch (currentUnit.pivotX) {
        case 44:
          setState(0, currentUnit, 38, timer);
          // falls through into the idle handling
        case 0:
          if (currentUnit.pivotY == 21) {
            if (GameUtils.randomNotNagetive(25, unitIndex) == 0) {
              if (game.slotStates[currentUnit.boundsTop] == 0) setState(0, currentUnit, 1, 10);
            }
          } else {
            currentUnit.actionStep = 0;
            setState(0, currentUnit, 2, 32);
          }
          break;
        case 1:
          game.slotStates[currentUnit.boundsTop] = 1;
          currentUnit.actionStep = 0;
          setState(0, currentUnit, 2, 30);
          break;
        case 2:
        case 10:
          game.slotStates[currentUnit.boundsTop] = 0;
          game.alertLevels[unitIndex] = 0;
          if (currentUnit.pivotY == 21) {
            setState(0, currentUnit, 30, 20);
          } else {
            setState(0, currentUnit, 0, 20);
          }
          break;
        case 9:
          if (game.slotStates[currentUnit.boundsTop] == 1 && currentUnit.pivotY == 22) {
            currentUnit.reversed = false;
            currentUnit.loaded = false;
            currentUnit.mirrored = false;
            currentUnit.width = 0;
            currentUnit.scaleY = currentUnit.scaleX;
            currentUnit.x = currentUnit.lastY2;
            currentUnit.y = currentUnit.hitCount;
            currentUnit.lastX = currentUnit.lastY2;
            currentUnit.lastY = currentUnit.hitCount;
            // The reload value passed here is -1, unlike the positive value in the other revive
            // path, and the timer reaches state 39's handling on this basis.
            setState(0, currentUnit, 39, -1);
          } else {
            if (currentUnit.pivotY == 21) {
              currentUnit.reversed = false;
              currentUnit.width = 0;
              currentUnit.scaleY = 1;
              currentUnit.loaded = false;
              currentUnit.mirrored = false;
              game.slotStates[currentUnit.boundsTop] = -1;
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
          if (((currentUnit.boundsLeft == 5) && (game.timers[16] >= 30)) || ((currentUnit.boundsLeft == 6) && (game.timers[16] >= 200))) {
            if (GameUtils.randomNotNagetive(10, unitIndex) == 0) {
              game.timers[15] = 0;
              currentUnit.reversed = false;
              currentUnit.loaded = false;
              currentUnit.mirrored = false;
              currentUnit.width = 0;
              currentUnit.scaleY = currentUnit.scaleX;
              currentUnit.x = currentUnit.lastY2;
              currentUnit.y = currentUnit.hitCount;
              currentUnit.lastX = currentUnit.lastY2;
              currentUnit.lastY = currentUnit.hitCount;
              setState(0, currentUnit, 39, 3);
            }
          }
          break;
        case 39:
          if (currentUnit.pivotY == 21) {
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
      currentUnit.history[0]++;
    }
    // This differs from updateUnit2 in that units in state 38 are also spared by a screen clear.
    if ((currentUnit.pivotX != 40) && ((currentUnit.scaleY <= 0) || ((game.paused) && (currentUnit.pivotX != 38) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6)) && (currentUnit.x >= -currentUnit.offsetX2) && (currentUnit.x <= 240))) && (currentUnit.pivotX != 9)) {
      if (currentUnit.pivotY == 22) {
        setState(0, currentUnit, 9, 10);
      } else {
        setState(0, currentUnit, 9, 5);
      }
      if (currentUnit.pivotY == 22) {
        game.slotStates[currentUnit.boundsTop] = 0;
      }
      game.timers[unitIndex] = 0;
      currentUnit.scaleY = 0;
      if (currentUnit.pivotY == 21) {
        game.timers[17]--;
        spawnProjectile(game.fireSlot, currentUnit, 0);
        game.kills++;
        game.stageKills++;
        game.score += 200;
        game.bonusScore += 200;
        game.stageScore += 200;
      }
      selectAction(currentUnit);
      if (currentUnit.flagF) {
        currentUnit.flagF = false;
      }
    } else if ((currentUnit.pivotX == 9) && (currentUnit.finished) && (!currentUnit.reversed)) {
      if (currentUnit.pivotY == 22) {
        game.slotStates[currentUnit.boundsTop] = 0;
      }
      currentUnit.reversed = true;
    } else {
      if ((currentUnit.pivotX != 40) && (game.paused) && (currentUnit.depth == 1) && (unitIndex == 0) && (game.stage == 6) && (currentUnit.x >= -currentUnit.offsetX2) && (currentUnit.x <= 240)) {
        if (currentUnit.pivotY == 21) {
          currentUnit.scaleY -= 100;
        }
        if (currentUnit.scaleY < 0) {
          currentUnit.scaleY = 0;
        }
        if (currentUnit.flagF) {
          currentUnit.flagF = false;
        }
      }
    }
    if ((currentUnit.pivotX != 38) && (currentUnit.pivotX != 40) && ((currentUnit.pivotX < 25) || (currentUnit.pivotX > 29)) && (currentUnit.action_index != 9) && (currentUnit.action_index != 10) && (currentUnit.width == 1) && (currentUnit.scaleY > 0) && ((currentUnit.depth != 1) || (unitIndex != 0) || (game.stage != 6))) {
      setState(0, currentUnit, 11, 1);
      selectAction(currentUnit);
    }
    // Finishing action 5 of a type 22 unit releases its slot and sets bossDefeated, whatever state
    // it was in when the action ran out.
    if ((currentUnit.pivotY == 22) && (currentUnit.action_index == 5) && (currentUnit.finished)) {
      if (currentUnit.pivotY == 22) {
        game.slotStates[currentUnit.boundsTop] = 0;
      }
      game.alertLevels[unitIndex] = 0;
      currentUnit.reversed = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    // A type 22 unit that reaches state 0 is retired at once and counts as a boss defeat, so any
    // transition that lands a type 22 unit in state 0 ends the encounter.
    if ((currentUnit.pivotY == 22) && (currentUnit.pivotX == 0)) {
      if (currentUnit.pivotY == 22) {
        game.slotStates[currentUnit.boundsTop] = 0;
      }
      game.alertLevels[unitIndex] = 0;
      currentUnit.reversed = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    if ((currentUnit.pivotX != 1) && (currentUnit.pivotX != 2) && (currentUnit.pivotX != 10)) {
      if (game.alertLevels[unitIndex] > 0) game.alertLevels[unitIndex] = 0;
    }
    if (currentUnit.width == 0) {
      currentUnit.moveWithinBounds();
    } else {
      currentUnit.update();
    }
    currentUnit.setPosition(currentUnit.lastX - game.targets[0].x, currentUnit.lastY - game.targets[0].y);
  }
}
