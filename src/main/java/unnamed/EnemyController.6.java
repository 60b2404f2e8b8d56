package unnamed;

public final class EnemyController {

  public GameState game;
  private static final int RECOVERY_TIME = 100;
  private static final int RECHARGE_TIME_BASE = 15;
  private static final int PHASE_CHANGE_SHAKE_TIME = 10;
  public int offsetY;

  /**
   * Advances one unit by one tick. Timers[0] counts up toward timers[10], and when it passes, the
   * state switch picks the next state. After that come the death, removal, knockback and boss-end
   * checks, then movement. counters[unitIndex] saturates at 50.
   */
  public final void updateUnit2(Unit[] units, int unitIndex) {
    if (game.counters[unitIndex] < 50) {
      game.counters[unitIndex]++;
    }
    Unit currentUnit = units[unitIndex];
    // During windup state 1, the warning level rises from 1 to 3 as the timer approaches
    // timers[10], with each step covering 10 ticks.
    if (currentUnit.state == 1) {
      if (currentUnit.timers[0] + 10 > currentUnit.timers[10]) {
        game.warningLevels[unitIndex] = 1;
      } else if (currentUnit.timers[0] + 20 > currentUnit.timers[10]) {
        game.warningLevels[unitIndex] = 2;
      } else if (currentUnit.timers[0] + 30 > currentUnit.timers[10]) {
        game.warningLevels[unitIndex] = 3;
      }
    }
    // At difficulty 0 the recovery time is 100 - 15 = 85 ticks, and at difficulty 2 it is 100 - 45
    // = 55 ticks. Difficulty 6 or higher gives zero or a negative value.
    int recoveryTime = RECOVERY_TIME - ((game.difficulty + 1) * RECHARGE_TIME_BASE);
    if (currentUnit.timers[0] > currentUnit.timers[10]) {
      switch (currentUnit.state) {
        case 0:
          if (currentUnit.type == 19) {
            // A type 19 unit leaves idle with a 1 in 25 chance per expiry, and only while its slot
            // is free (0).
            if (GameUtils.randomPositiveIntSeeded(25, unitIndex) == 0) {
              if (game.slotStates[currentUnit.slot] == 0) setState(0, currentUnit, 1, 10);
            }
          } else {
            currentUnit.actionStep = 0;
            setState(0, currentUnit, 2, 20);
          }
          break;
        case 1:
          // Marks the slot as busy (1) for the duration of the action. States 2 and 10 free it
          // again.
          game.slotStates[currentUnit.slot] = 1;
          setState(0, currentUnit, 2, 3);
          currentUnit.actionStep = 0;
          break;
        case 2:
        case 10:
          game.slotStates[currentUnit.slot] = 0;
          game.warningLevels[unitIndex] = 0;
          if (currentUnit.type == 19) {
            setState(0, currentUnit, 30, 20);
          } else {
            setState(0, currentUnit, 0, 20);
          }
          break;
        case 9:
          if (game.slotStates[currentUnit.slot] == 1 && currentUnit.type == 20) {
            currentUnit.removed = false;
            currentUnit.hitRegistered = false;
            currentUnit.collided = false;
            currentUnit.knockbackState = 0;
            currentUnit.health = currentUnit.maxHealth;
            currentUnit.x = currentUnit.spawnX;
            currentUnit.y = currentUnit.spawnY;
            currentUnit.renderX = currentUnit.spawnX;
            currentUnit.renderY = currentUnit.spawnY;
            setState(0, currentUnit, 39, 10);
          } else {
            if (currentUnit.type == 19) {
              currentUnit.removed = false;
              currentUnit.knockbackState = 0;
              currentUnit.health = 1;
              currentUnit.hitRegistered = false;
              currentUnit.collided = false;
              // Setting the slot to -1 keeps it from reading as free (0) for later spawns and
              // revival checks.
              game.slotStates[currentUnit.slot] = -1;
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
          // Revival out of state 38 is gated by counters[16]: it must reach 50 for variant 5 or
          // 200 for variant 6, and even then there is only a 1 in 10 chance per expiry.
          if (((currentUnit.variant == 5) && (game.counters[16] >= 50)) || ((currentUnit.variant == 6) && (game.counters[16] >= 200))) {
            if (GameUtils.randomPositiveIntSeeded(10, unitIndex) == 0) {
              game.counters[15] = 0;
              currentUnit.removed = false;
              currentUnit.hitRegistered = false;
              currentUnit.collided = false;
              currentUnit.knockbackState = 0;
              currentUnit.health = currentUnit.maxHealth;
              currentUnit.x = currentUnit.spawnX;
              currentUnit.y = currentUnit.spawnY;
              currentUnit.renderX = currentUnit.spawnX;
              currentUnit.renderY = currentUnit.spawnY;
              setState(0, currentUnit, 39, 3);
            }
          }
          break;
        case 39:
          if (currentUnit.type == 19) {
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
      currentUnit.timers[0]++;
    }
    // A unit dies on zero health, or when a screen clear is active and it is on screen (x from
    // -width to 240). The exception is unit 0 of team 1 in player mode 6, which is damaged over
    // time below instead. Units already in state 9 or 40 are skipped, so a death is only processed
    // once.
    if ((currentUnit.state != 40) && (currentUnit.state != 40) && ((currentUnit.health <= 0) || ((game.screenClearActive) && ((currentUnit.team != 1) || (unitIndex != 0) || (game.playerMode != 6)) && (currentUnit.x >= -currentUnit.width) && (currentUnit.x <= 240))) && (currentUnit.state != 9)) {
      if (currentUnit.type == 20) {
        setState(0, currentUnit, 9, 10);
      } else {
        setState(0, currentUnit, 9, 5);
      }
      if (currentUnit.type == 20) {
        game.slotStates[currentUnit.slot] = 0;
      }
      game.counters[unitIndex] = 0;
      currentUnit.health = 0;
      // Only type 19 units count as kills, score 200, and decrement counters[17]. Other unit types
      // die without any reward.
      if (currentUnit.type == 19) {
        game.counters[17]--;
        setTimers(game.stageIndex, currentUnit, 0);
        game.kills++;
        game.stageKills++;
        game.score += 200;
        game.bonusScore += 200;
        game.stageScore += 200;
      }
      selectAction(currentUnit);
      if (currentUnit.highlighted) {
        currentUnit.highlighted = false;
      }
    } else if ((currentUnit.state == 9) && (currentUnit.animationDone) && (!currentUnit.removed)) {
      if (currentUnit.type == 20) {
        game.slotStates[currentUnit.slot] = 0;
      }
      currentUnit.removed = true;
    } else {
      // The exempt team-1 unit loses health gradually during a screen clear instead of dying
      // outright. Health is clamped at zero, so the death branch above catches it on the next
      // tick.
      if ((currentUnit.state != 40) && (game.screenClearActive) && (currentUnit.state != 38) && ((currentUnit.team == 1) && (unitIndex == 0) && (game.playerMode == 6)) && (currentUnit.x >= -currentUnit.width) && (currentUnit.x <= 240)) {
        if (currentUnit.type == 19) {
          currentUnit.health -= 100;
        } else {
          if (currentUnit.type == 20) {
            currentUnit.health -= 200;
          }
        }
        if (currentUnit.health < 0) {
          currentUnit.health = 0;
        }
        if (currentUnit.highlighted) {
          currentUnit.highlighted = false;
        }
      }
    }
    // Knockback interrupts the unit into state 11 only if it is alive and not in states 25–29, 38
    // or 40, and not on frames 9 or 10.
    if ((currentUnit.state != 38) && (currentUnit.state != 40) && ((currentUnit.state < 25) || (currentUnit.state > 29)) && (currentUnit.frame != 9) && (currentUnit.frame != 10) && (currentUnit.knockbackState == 1) && (currentUnit.health > 0) && ((currentUnit.team != 1) || (unitIndex != 0) || (game.playerMode != 6))) {
      setState(0, currentUnit, 11, 1);
      selectAction(currentUnit);
    }
    // Finishing frame 14 of a type 20 unit sets bossDefeated. Unlike the alternate controller,
    // this path does not release the unit's slot.
    if ((currentUnit.type == 20) && (currentUnit.frame == 14) && (currentUnit.animationDone)) {
      game.warningLevels[unitIndex] = 0;
      currentUnit.removed = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    // Warning levels apply only during states 1, 2 and 10, so any other state clears them.
    if ((currentUnit.state != 1) && (currentUnit.state != 2) && (currentUnit.state != 10)) {
      if (game.warningLevels[unitIndex] > 0) game.warningLevels[unitIndex] = 0;
    }
    if (currentUnit.knockbackState == 0) {
      currentUnit.updateNormal();
    } else {
      currentUnit.updateKnockback();
    }
    // The unit's position is stored relative to player 0, so this must run after the movement
    // update above.
    currentUnit.setPosition(currentUnit.renderX - game.players[0].x, currentUnit.renderY - game.players[0].y);
  }

  /**
   * This is the same tick logic as updateUnit2, using unit types 21 and 22 in place of 19 and 20.
   * It differs in its timings, its fall-through from state 44, a variant 5 threshold of 30, and an
   * extra boss-end check on state 0.
   */
  public final void updateAltUnit(Unit[] units, int unitIndex) {
    if (game.counters[unitIndex] < 50) {
      game.counters[unitIndex]++;
    }
    Unit currentUnit = units[unitIndex];
    if (currentUnit.state == 1) {
      if (currentUnit.timers[0] + PHASE_CHANGE_SHAKE_TIME > currentUnit.timers[10]) {
        game.warningLevels[unitIndex] = 1;
      } else if (currentUnit.timers[0] + (PHASE_CHANGE_SHAKE_TIME + 10) > currentUnit.timers[10]) {
        game.warningLevels[unitIndex] = 2;
      } else if (currentUnit.timers[0] + (PHASE_CHANGE_SHAKE_TIME + 20) > currentUnit.timers[10]) {
        game.warningLevels[unitIndex] = 3;
      }
    }
    int timer = RECOVERY_TIME - ((game.difficulty + 1) * 15);
    if (currentUnit.timers[0] > currentUnit.timers[10]) {
      switch (currentUnit.state) {
        case 44:
          setState(0, currentUnit, 38, timer);
          // falls through into the idle handling
        case 0:
          if (currentUnit.type == 21) {
            if (GameUtils.randomPositiveIntSeeded(25, unitIndex) == 0) {
              if (game.slotStates[currentUnit.slot] == 0) setState(0, currentUnit, 1, 10);
            }
          } else {
            currentUnit.actionStep = 0;
            setState(0, currentUnit, 2, 32);
          }
          break;
        case 1:
          game.slotStates[currentUnit.slot] = 1;
          currentUnit.actionStep = 0;
          setState(0, currentUnit, 2, 30);
          break;
        case 2:
        case 10:
          game.slotStates[currentUnit.slot] = 0;
          game.warningLevels[unitIndex] = 0;
          if (currentUnit.type == 21) {
            setState(0, currentUnit, 30, 20);
          } else {
            setState(0, currentUnit, 0, 20);
          }
          break;
        case 9:
          if (game.slotStates[currentUnit.slot] == 1 && currentUnit.type == 22) {
            currentUnit.removed = false;
            currentUnit.hitRegistered = false;
            currentUnit.collided = false;
            currentUnit.knockbackState = 0;
            currentUnit.health = currentUnit.maxHealth;
            currentUnit.x = currentUnit.spawnX;
            currentUnit.y = currentUnit.spawnY;
            currentUnit.renderX = currentUnit.spawnX;
            currentUnit.renderY = currentUnit.spawnY;
            // The reload value passed here is -1, unlike the positive value in the other revive
            // path, and the timer reaches state 39's handling on this basis.
            setState(0, currentUnit, 39, -1);
          } else {
            if (currentUnit.type == 21) {
              currentUnit.removed = false;
              currentUnit.knockbackState = 0;
              currentUnit.health = 1;
              currentUnit.hitRegistered = false;
              currentUnit.collided = false;
              game.slotStates[currentUnit.slot] = -1;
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
          if (((currentUnit.variant == 5) && (game.counters[16] >= 30)) || ((currentUnit.variant == 6) && (game.counters[16] >= 200))) {
            if (GameUtils.randomPositiveIntSeeded(10, unitIndex) == 0) {
              game.counters[15] = 0;
              currentUnit.removed = false;
              currentUnit.hitRegistered = false;
              currentUnit.collided = false;
              currentUnit.knockbackState = 0;
              currentUnit.health = currentUnit.maxHealth;
              currentUnit.x = currentUnit.spawnX;
              currentUnit.y = currentUnit.spawnY;
              currentUnit.renderX = currentUnit.spawnX;
              currentUnit.renderY = currentUnit.spawnY;
              setState(0, currentUnit, 39, 3);
            }
          }
          break;
        case 39:
          if (currentUnit.type == 21) {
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
      currentUnit.timers[0]++;
    }
    // This differs from updateUnit2 in that units in state 38 are also spared by a screen clear.
    if ((currentUnit.state != 40) && ((currentUnit.health <= 0) || ((game.screenClearActive) && (currentUnit.state != 38) && ((currentUnit.team != 1) || (unitIndex != 0) || (game.playerMode != 6)) && (currentUnit.x >= -currentUnit.width) && (currentUnit.x <= 240))) && (currentUnit.state != 9)) {
      if (currentUnit.type == 22) {
        setState(0, currentUnit, 9, 10);
      } else {
        setState(0, currentUnit, 9, 5);
      }
      if (currentUnit.type == 22) {
        game.slotStates[currentUnit.slot] = 0;
      }
      game.counters[unitIndex] = 0;
      currentUnit.health = 0;
      if (currentUnit.type == 21) {
        game.counters[17]--;
        setTimers(game.stageIndex, currentUnit, 0);
        game.kills++;
        game.stageKills++;
        game.score += 200;
        game.bonusScore += 200;
        game.stageScore += 200;
      }
      selectAction(currentUnit);
      if (currentUnit.highlighted) {
        currentUnit.highlighted = false;
      }
    } else if ((currentUnit.state == 9) && (currentUnit.animationDone) && (!currentUnit.removed)) {
      if (currentUnit.type == 22) {
        game.slotStates[currentUnit.slot] = 0;
      }
      currentUnit.removed = true;
    } else {
      if ((currentUnit.state != 40) && (game.screenClearActive) && (currentUnit.team == 1) && (unitIndex == 0) && (game.playerMode == 6) && (currentUnit.x >= -currentUnit.width) && (currentUnit.x <= 240)) {
        if (currentUnit.type == 21) {
          currentUnit.health -= 100;
        }
        if (currentUnit.health < 0) {
          currentUnit.health = 0;
        }
        if (currentUnit.highlighted) {
          currentUnit.highlighted = false;
        }
      }
    }
    if ((currentUnit.state != 40) && (currentUnit.state != 40) && ((currentUnit.state < 25) || (currentUnit.state > 29)) && (currentUnit.frame != 9) && (currentUnit.frame != 10) && (currentUnit.knockbackState == 1) && (currentUnit.health > 0) && ((currentUnit.team != 1) || (unitIndex != 0) || (game.playerMode != 6))) {
      setState(0, currentUnit, 11, 1);
      selectAction(currentUnit);
    }
    // Finishing frame 5 of a type 22 unit releases its slot and sets bossDefeated, whatever state
    // it was in when the frame ran out.
    if ((currentUnit.type == 22) && (currentUnit.frame == 5) && (currentUnit.animationDone)) {
      if (currentUnit.type == 22) {
        game.slotStates[currentUnit.slot] = 0;
      }
      game.warningLevels[unitIndex] = 0;
      currentUnit.removed = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    // A type 22 unit that reaches state 0 is retired at once and counts as a boss defeat, so any
    // transition that lands a type 22 unit in state 0 ends the encounter.
    if ((currentUnit.type == 22) && (currentUnit.state == 0)) {
      if (currentUnit.type == 22) {
        game.slotStates[currentUnit.slot] = 0;
      }
      game.warningLevels[unitIndex] = 0;
      currentUnit.removed = true;
      setState(0, currentUnit, 9, 1);
      selectAction(currentUnit);
      game.bossDefeated = true;
    }
    if ((currentUnit.state != 1) && (currentUnit.state != 2) && (currentUnit.state != 10)) {
      if (game.warningLevels[unitIndex] > 0) game.warningLevels[unitIndex] = 0;
    }
    if (currentUnit.knockbackState == 0) {
      currentUnit.updateNormal();
    } else {
      currentUnit.updateKnockback();
    }
    currentUnit.setPosition(currentUnit.renderX - game.players[0].x, currentUnit.renderY - game.players[0].y);
  }
}
