package unnamed;

/**
 * Drives the per-frame AI of enemies and the room and entity objects sharing the sprite array.
 * Each sprite keeps timer pairs in stateTimers: the elapsed count at [offset] and the period at
 * [offset + 10].
 */
public final class EnemyController {

	/**
	 * Distance in stateTimers between a pair's elapsed count and its period, so timer pairs use
	 * offsets 0 to 9.
	 */
	private static final int NODE_TABLE_FULL = 10;

	public GameState game;

	// set when the enemy jumped to the left platform, so it jumps back to the right
	public boolean descending = false;

	public int frame = 0;
	public int bonus = 0;
	public int ex1;
	public int ey1;
	public int counter = 0;

	/**
	 * One frame for the enemy at index. Its effect slots are game.effects[76 + index] for attacks
	 * and [90 + index] for hit and death bursts, so index must keep both in range.
	 */
	public final void updateEnemy(Sprite3D[] sprites, int index) {
		// While winding up an attack, actionFlags reports the phase from the frames left. With
		// period 15, elapsed 13 to 15 gives 1 and elapsed 0 to 12 gives 2. Flag 3 is only reached
		// when the period is at least 30, at exactly period - 30.
		if (sprites[index].aiState == 1) {
			if (sprites[index].stateTimers[0] + 3 > sprites[index].stateTimers[NODE_TABLE_FULL]) {
				game.actionFlags[index] = 1;
			}
			else if (sprites[index].stateTimers[0] + 21 > sprites[index].stateTimers[NODE_TABLE_FULL]) {
				game.actionFlags[index] = 2;
			}
			else if (sprites[index].stateTimers[0] + 30 == sprites[index].stateTimers[NODE_TABLE_FULL]) {
				game.actionFlags[index] = 3;
			}
		}

		// Frames since this enemy last died, capped at 50. Respawn needs at least 40, so the cap
		// only has to stay above that.
		if (game.timers[index] < 50) {
			game.timers[index]++;
		}

		// chance out of 10 that an attack is the special one, lower for tougher enemies
		int chance3 = 0;

		// Hit points of 70000 or more leave chance3 at 0, so the special attack is never picked.
		if (sprites[index].hitPoints <= 500) {
			chance3 = 9;
		}
		else if (sprites[index].hitPoints <= 1000) {
			chance3 = 7;
		}
		else if (sprites[index].hitPoints <= 1500) {
			chance3 = 5;
		}
		else if (sprites[index].hitPoints <= 2000) {
			chance3 = 5;
		}
		else if (sprites[index].hitPoints < 60000) {
			chance3 = 5;
		}
		else if (sprites[index].hitPoints < 70000) {
			chance3 = 5;
		}

		// A stateSlot of -1 means no ally slot. The -1 test must come first so states[-1] is never
		// read.
		boolean adjacentAllyPresent = (sprites[index].stateSlot != -1 && game.states[sprites[index].stateSlot] == 0);

		if (sprites[index].kind == 9) {
			adjacentAllyPresent = false;
		}
		// A state runs its transition only after elapsed exceeds the period, so period p waits p +
		// 1 frames and period -1 fires on the next frame.
		if (sprites[index].stateTimers[0] > sprites[index].stateTimers[NODE_TABLE_FULL]) {

			stateSwitch:
			switch (sprites[index].aiState) {

				case 0:
					if (sprites[index].kind == 4 && adjacentAllyPresent || sprites[index].kind == 9 || sprites[index].kind == 3) {
						if (Util.randomPositiveIntSeeded(5, index + 100) == 0) {
							sprites[index].flagF = true;
							setState(0, sprites[index], 1, 5);
							break;
						}
						setState(0, sprites[index], 1, 5);
						break;
					}
					if (sprites[index].kind == 4 && !adjacentAllyPresent) {
						if (Util.randomPositiveIntSeeded(2, index) == 0) {
							if (Util.randomPositiveIntSeeded(5, index + 100) == 0) {
								sprites[index].flagF = true;
								setState(0, sprites[index], 1, 5);
								break;
							}
							setState(0, sprites[index], 1, 5);
						}
						break;
					}
					if (Util.randomPositiveIntSeeded(2, index) == 0 && sprites[index].kind != 1 && sprites[index].x > 5 && sprites[index].x < 200) {
						if (Util.randomPositiveIntSeeded(10, index + 10) < 5) {
							if (Util.randomPositiveIntSeeded(10, index + 20) < chance3) {
								sprites[index].flagH = true;
								setState(0, sprites[index], 1, 15);
								break;
							}
							sprites[index].flagF = true;
							setState(0, sprites[index], 1, 15);
							break;
						}
						setState(0, sprites[index], 1, 5);
						break;
					}

					// A dead enemy only draws 0 or 1, so it never takes the case 2 pause.
					int tweak;
					if (sprites[index].dead) {
						tweak = Util.randomPositiveIntSeeded(2, index);
					}
					else {
						tweak = Util.randomPositiveIntSeeded(5, index);
					}

					switch (tweak) {
						case 0:
						case 3:
							setState(0, sprites[index], 4, 10);
							sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
							sprites[index].stance = 4;
							// Breaking out of stateSwitch keeps the stance of 4 from being
							// overwritten by the shared stance of 6 below.
							break stateSwitch;
						case 1:
						case 4:
							setState(0, sprites[index], 5, 10);
							sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
							break;
						case 2:
							setState(0, sprites[index], 8, 10);
							setTimers(1, sprites[index], 30);
							if (Util.randomPositiveIntSeeded(2, index) == 0) {
								sprites[index].stance = 4;
								// Leaves with stance 4. Falling through sets stance 6, so the
								// pause faces either way at even odds.
								break stateSwitch;
							}
							break;
						default:
							break stateSwitch;
					}
					sprites[index].stance = 6;
					break;

				case 1:
					if (sprites[index].flagH) {
						// Special attack (flagH). The effect in slot 76 + index plays while the
						// enemy holds state 10.
						game.effects[76 + index].setAction(2, 2);
						game.effects[76 + index].setPosition(sprites[index].x, sprites[index].y);
						game.effects[76 + index].active = true;
						setState(0, sprites[index], 10, 15);
						break;
					}
					if (sprites[index].flagF) {
						// Normal attack direction: action 0 right of x = 100, action 1 otherwise.
						// Action 0 or 1 later decides how many hit timers are set when the effect
						// ends.
						game.effects[76 + index].setAction(sprites[index].x > 100 ? 0 : 1, 2);
						game.effects[76 + index].setPosition(sprites[index].x, sprites[index].y);
						game.effects[76 + index].active = true;
						setState(0, sprites[index], 10, 15);
						sprites[index].flagF = false;
						break;
					}
					setState(0, sprites[index], 2, 5);
					break;

				case 2:
				case 10:
					game.actionFlags[index] = 0;
					// Kinds 4 and 8 with an ally present go to the platform state 30 after
					// attacking. All others go back to idle.
					if ((sprites[index].kind != 4 && sprites[index].kind != 8) || !adjacentAllyPresent) {
						setState(0, sprites[index], 0, 5);
						break;
					}
					setState(0, sprites[index], 30, 30);
					break;

				case 4:
				case 5:
					if (Util.randomPositiveIntSeeded(2, index) == 0 && sprites[index].kind != 1 && sprites[index].x > 5 && sprites[index].x < 200) {
						if (Util.randomPositiveIntSeeded(10, index + 10) < 5) {
							if (Util.randomPositiveIntSeeded(10, index + 20) < chance3) {
								sprites[index].flagH = true;
								setState(0, sprites[index], 1, 15);
								break;
							}
							sprites[index].flagF = true;
							setState(0, sprites[index], 1, 15);
							break;
						}
						setState(0, sprites[index], 1, 5);
						break;
					}
					switch (Util.randomPositiveIntSeeded(2, index)) {
						case 0:
							setState(0, sprites[index], 4, 10);
							sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
							sprites[index].stance = 4;
							break;
						case 1:
							setState(0, sprites[index], 5, 10);
							sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
							sprites[index].stance = 6;
							break;
						default:
							break;
					}
					break;

				case 8:
					setState(0, sprites[index], 0, 5);
					break;

				case 9:
					// respawn a defeated enemy once the spawn limits and delays allow it
					if (game.spawned + game.timers[17] < game.maxSpawns && game.timers[17] < 5
							&& (sprites[index].kind != 4 && sprites[index].kind != 8 || adjacentAllyPresent)
							&& game.timers[index] >= 40 && game.timers[15] >= 50
							&& (sprites[index].respawnMode == 0 || sprites[index].kind == 3 || sprites[index].kind == 9
							|| sprites[index].respawnMode == 1 && game.timers[16] >= 80
							|| sprites[index].respawnMode == 2 && game.timers[16] >= 300)
							&& (Util.randomPositiveIntSeeded(10, index) == 0 || game.timers[16] < 200)
							&& (sprites[index].kind != 3 && sprites[index].kind != 9
							|| game.states[sprites[index].stateSlot] == 0 && game.phase[2] == 2)) {
						// timers[17] counts live enemies. The condition above requires spawned +
						// live < maxSpawns and fewer than 5 live at once.
						game.timers[17]++;
						game.timers[15] = 0;
						sprites[index].reversed = false;
						// Respawn position comes from lastY2 and hitCount, and both the drawn and
						// logical coordinates are set so the enemy does not slide from its death
						// spot.
						sprites[index].x = sprites[index].lastY2;
						sprites[index].y = sprites[index].hitCount;
						sprites[index].lastX = sprites[index].lastY2;
						sprites[index].lastY = sprites[index].hitCount;
						sprites[index].blinking = false;
						sprites[index].mirrored = false;
						sprites[index].visible = true;
						sprites[index].flagI = false;
						sprites[index].sizes[0] = 0;
						sprites[index].sizes[1] = 0;
						sprites[index].cycleCount = 2;
						sprites[index].width = 0;
						// scaleX holds the starting hit points restored on respawn.
						sprites[index].hitPoints = sprites[index].scaleX;

						if (sprites[index].kind == 9) {
							// phase[1] rises by 3 here and falls by 2 when the death animation
							// ends, so each spawn of kind 3 or 9 leaves a net +1.
							game.phase[1] += 3;
							game.states[sprites[index].stateSlot] = 1;
							setState(0, sprites[index], 30, -1);
							break;
						}

						if (sprites[index].kind == 3) {
							game.phase[1] += 3;
							game.states[sprites[index].stateSlot] = 1;
							setState(0, sprites[index], 30, -1);
							break;
						}

						// Spawning off the left edge enters state 23 to walk in. Spawning at x >=
						// 200 enters state 22.
						if (sprites[index].x < 0) {
							setState(0, sprites[index], 23, 5);
							break;
						}

						if (sprites[index].x >= 200) {
							setState(0, sprites[index], 22, 5);
							break;
						}

						if (sprites[index].kind == 4 && adjacentAllyPresent) {
							// The allied kind 4 spawns 24 lower and waits in the platform state
							// 25.
							sprites[index].y += 24;
							sprites[index].lastY += 24;
							setState(0, sprites[index], 25, 20);
							break;
						}
						setState(0, sprites[index], 0, 5);
					}
					break;

				case 11:
					setState(0, sprites[index], 0, 1);
					break;

				case 15:
					sprites[index].flagI = false;
					if (sprites[index].kind != 3 && sprites[index].kind != 9) {
						// Recovering from a hit, the enemy walks away from the side of the screen
						// its lastX is on.
						if (sprites[index].lastX >= game.viewports[0].screenWidth >> 1) {
							setState(0, sprites[index], 8, 15);
							sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
							sprites[index].stance = 4;
							break;
						}
						setState(0, sprites[index], 8, 15);
						sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
						sprites[index].stance = 6;
						break;
					}
					setState(0, sprites[index], 0, 1);
					break;

				case 22:
					// Walks in with speed 4 until x drops below 160, then idles.
					if (sprites[index].x >= 160) {
						setState(0, sprites[index], 22, 10);
						sprites[index].speedX = 4;
						sprites[index].stance = 4;
						break;
					}
					setState(0, sprites[index], 0, 5);
					break;

				case 23:
					// Walks in with speed 4 until x passes 70, then idles.
					if (sprites[index].x <= 70) {
						sprites[index].speedX = 4;
						sprites[index].stance = 6;
						setState(0, sprites[index], 23, 10);
						break;
					}
					setState(0, sprites[index], 0, 5);
					break;

				case 25:
					if (sprites[index].kind == 3) {
						if (game.states[sprites[index].stateSlot] == 2) {
							// Kind 3 stays put until its slot reaches 2, then rises 46 back to the
							// ground and idles.
							sprites[index].y -= 46;
							sprites[index].lastY -= 46;
							setState(0, sprites[index], 0, 10);
						}
						break;
					}

					if (Util.randomPositiveIntSeeded(2, index) == 0) {
						// Jump randomly left or right
						if (Util.randomPositiveIntSeeded(2, index) == 0 && sprites[index].x >= 60) {
							sprites[index].y -= 24;
							sprites[index].lastY -= 24;
							descending = true;
							setState(0, sprites[index], 26, 15);
							break;
						}
						if (sprites[index].x <= 180) {
							sprites[index].y -= 24;
							sprites[index].lastY -= 24;
							descending = false;
							setState(0, sprites[index], 28, 15);
						}
					}
					break;

				case 26:
					sprites[index].x -= 83;
					sprites[index].lastX -= 83;
					setState(0, sprites[index], 0, 5);
					break;

				case 27:
					sprites[index].y += 24;
					sprites[index].lastY += 24;
					setState(0, sprites[index], 25, 15);
					break;

				case 28:
					sprites[index].x += 83;
					sprites[index].lastX += 83;
					setState(0, sprites[index], 0, 5);
					break;

				case 29:
					sprites[index].y += 24;
					sprites[index].lastY += 24;
					setState(0, sprites[index], 25, 15);
					break;

				case 30:
					if (sprites[index].kind == 9) {
						if (game.states[sprites[index].stateSlot] == 2) {
							// Kinds 9 and 3 wait in state 30 until their slot reaches 2, then
							// count six more periods in layer before idling.
							if (sprites[index].layer >= 5) {
								sprites[index].layer = 0;
								setState(0, sprites[index], 0, 5);
								break;
							}
							sprites[index].layer++;
						}
						break;
					}

					if (sprites[index].kind == 3) {
						if (game.states[sprites[index].stateSlot] == 2) {
							if (sprites[index].layer >= 5) {
								sprites[index].layer = 0;
								setState(0, sprites[index], 0, 5);
								break;
							}
							sprites[index].layer++;
						}
						break;
					}

					// Returns 83 to the side it came from, then drops 24 back onto the platform in
					// state 27 or 29.
					if (sprites[index].kind == 4 && adjacentAllyPresent && descending) {
						sprites[index].x += 83;
						sprites[index].lastX += 83;
						setState(0, sprites[index], 27, 15);
						break;
					}
					if (sprites[index].kind == 4 && adjacentAllyPresent && !descending) {
						sprites[index].x -= 83;
						sprites[index].lastX -= 83;
						setState(0, sprites[index], 29, 15);
						break;
					}
					setState(0, sprites[index], 0, 5);
					break;

				default:
					break;
			}
			// Runs after every transition so the animation follows the new aiState.
			selectAction(sprites[index]);

		}
		else {
			// Timer pair 0 only counts while the state waits, so elapsed never runs past period +
			// 1.
			sprites[index].stateTimers[0]++;
		}

		if (game.effects[76 + index].active) {
			game.effects[76 + index].update();
			if (game.effects[76 + index].finished) {
				game.refreshNeeded = true;
				if (game.effects[76 + index].action != 0 &&
					game.effects[76 + index].action != 1) {
					// When a special attack (action other than 0 or 1) ends, three timers on the
					// hitSlot pair are set in turn, and the last period of 125 is the one that
					// stays. A normal attack sets only 0.
					setState(game.hitSlot, sprites[index], 0, 0);
					setState(game.hitSlot, sprites[index], 40, 0);
					setState(game.hitSlot, sprites[index], 125, 0);
				}
				else {
					setState(game.hitSlot, sprites[index], 0, 0);
				}
				game.effects[76 + index].active = false;
			}
		}

		if (sprites[index].sizes[1] > 0) {
			sprites[index].sizes[1]--;
		}

		// Death happens once. The aiState != 9 test stops a second kill, and hit points are forced
		// to 0 so later checks see a dead enemy.
		if (sprites[index].hitPoints <= 0 && sprites[index].aiState != 9) {
			setState(0, sprites[index], 9, 20);

			if (game.player.difficulty != 3) {
				game.effects[90 + index].setAction(Util.randomPositiveIntSeeded(3, index) + 2, 2);
			}
			else {
				game.effects[90 + index].setAction(0, 2);
			}

			if (game.player.difficulty == 3) {
				// On difficulty 3 the burst lands at a random point up to 20 wide and 40 down from
				// the enemy. Otherwise it lands 10 left of the enemy.
				game.effects[90 + index].setSpawnPosition(sprites[index].x - 10 + Util.randomPositiveIntSeeded(20, index), sprites[index].y + Util.randomPositiveIntSeeded(40, index));
			}
			else {
				game.effects[90 + index].setSpawnPosition(sprites[index].x - 10, sprites[index].y);
			}

			game.effects[90 + index].tick = 0;
			game.effects[90 + index].active = true;
			game.timers[index] = 0;
			// One fewer live enemy. The matching increment is at respawn.
			game.timers[17]--;
			sprites[index].hitPoints = 0;

			if (Util.randomPositiveIntSeeded(10, index) > 0) {
				playEffect(game.fireSlot, sprites[index], 2);
			}
			else {
				playSound(game.crashSlot, sprites[index]);
			}

			game.spawned++;
			game.kills++;

			int extra = 0;
			// boundsRight holds the points this enemy is worth.
			int pp = sprites[index].boundsRight;
			game.points += pp;
			game.score += pp;
			game.bonusPoints += pp;
			if (game.hardMode) {
				game.streak++;
			}

			selectAction(sprites[index]);
			if (sprites[index].flagF) {
				sprites[index].flagF = false;
			}
		}
		else if (sprites[index].aiState == 9 && sprites[index].finished && !sprites[index].reversed) {
			sprites[index].reversed = true;
			if (sprites[index].kind == 3 || sprites[index].kind == 9) {
				game.phase[1] -= 2;
				game.states[sprites[index].stateSlot] = 3;
			}
		}
		else if (game.invincible && ((sprites[index].kind != 3 && sprites[index].kind != 9) || sprites[index].aiState != 30)
				&& sprites[index].depth == 1 && index == 0 && game.level == 6
				&& sprites[index].x >= -sprites[index].boxWidth && sprites[index].x <= 240) {
			// Drains 400 per frame, or 800 with flagI, and is clamped so it never goes negative.
			sprites[index].hitPoints -= 400 * (sprites[index].flagI ? 2 : 1);
			if (sprites[index].hitPoints < 0) {
				sprites[index].hitPoints = 0;
			}
			if (sprites[index].flagF) {
				sprites[index].flagF = false;
			}
		}
		else if (sprites[index].aiState != 9 && sprites[index].flagI
				&& ((sprites[index].action != 32 && sprites[index].visible) || (sprites[index].action != 33 && !sprites[index].visible))) {
			setState(0, sprites[index], 15, sprites[index].sizes[1]);
			selectAction(sprites[index]);
		}

		// the player touches the enemy: the enemy starts approaching
		if (sprites[index].kind != 9 && sprites[index].kind != 3 &&
			sprites[index].aiState != 22 &&
			sprites[index].aiState != 23 &&
			!sprites[index].flagF &&
			sprites[index].aiState != 2 &&
			sprites[index].aiState != 10 &&
			sprites[index].aiState != 15 &&
			sprites[index].aiState != 9 &&
			sprites[index].aiState != 11 &&
			!sprites[index].dead &&
			Util.rectsOverlap(game.player.x - 2 + game.player.hitOffsetX,
						game.player.y - 2 + game.player.hitOffsetY,
						4, 4,
						sprites[index].x + sprites[index].velocityX + (sprites[index].boxWidth >> 1) - 10,
						sprites[index].y + sprites[index].velocityY + (sprites[index].boxHeight >> 1) - 10,
						sprites[index].boxWidth + 20,
						sprites[index].boxHeight + 20) &&
			!sprites[index].flagF &&
			!sprites[index].flagH) {

			setState(0, sprites[index], 8, 3);

			// Stronger enemies freeze longer after contact, from 5 frames at 500 hit points or
			// less up to 30 above 2000. Pair 1 is also the countdown that clears dead.
			if (sprites[index].hitPoints <= 500) {
				setTimers(1, sprites[index], 5);
			}
			else if (sprites[index].hitPoints <= 1000) {
				setTimers(1, sprites[index], 10);
			}
			else if (sprites[index].hitPoints <= 1500) {
				setTimers(1, sprites[index], 15);
			}
			else if (sprites[index].hitPoints <= 2000) {
				setTimers(1, sprites[index], 20);
			}
			else {
				setTimers(1, sprites[index], 30);
			}

			if (Util.randomPositiveIntSeeded(2, index) == 0) {
				sprites[index].stance = 4;
			}
			else {
				sprites[index].stance = 6;
			}
			selectAction(sprites[index]);
		}
		else if ((sprites[index].aiState < 25 || sprites[index].aiState > 29) && sprites[index].action != 9 && sprites[index].action != 10 && sprites[index].width == 1 && sprites[index].hitPoints > 0) {

			if ((sprites[index].depth != 1 ||
				index != 0 ||
				game.level != 6) &&
				!sprites[index].flagF &&
				!sprites[index].flagH &&
				sprites[index].npcType != 1 &&
				sprites[index].cycleCount != 0) {
				if (sprites[index].visible && sprites[index].cycleCount == 1) {
					// The flinch lasts 6 frames for a visible sprite on its first cycle and 2
					// frames otherwise.
					setState(0, sprites[index], 11, 6);
				}
				else {
					setState(0, sprites[index], 11, 2);
				}
				selectAction(sprites[index]);
			}

			if (game.player.difficulty != 3) {
				game.effects[90 + index].setAction(Util.randomPositiveIntSeeded(3, index) + 2, 2);
			}
			else {
				game.effects[90 + index].setAction(0, 2);
			}

			if (game.player.difficulty == 3) {
				game.effects[90 + index].setSpawnPosition(sprites[index].x - 10 + Util.randomPositiveIntSeeded(20, index), sprites[index].y + Util.randomPositiveIntSeeded(40, index));
			}
			else {
				game.effects[90 + index].setSpawnPosition(sprites[index].x - 10, sprites[index].y);
			}

			game.effects[90 + index].tick = 0;
			game.effects[90 + index].active = true;
		}

		if (game.effects[90 + index].active) {
			game.effects[90 + index].update();
			if (game.effects[90 + index].finished) {
				game.effects[90 + index].active = false;
			}
		}

		if ((sprites[index].action == 7 || sprites[index].action == 34 || sprites[index].action == 23 || sprites[index].action == 35) && sprites[index].finished) {
			setState(0, sprites[index], 0, 5);
			selectAction(sprites[index]);
		}

		// On depth 3 the enemy turns back at minX and maxX.
		if (sprites[index].depth == 3 && sprites[index].lastX <= sprites[index].minX && sprites[index].aiState != 9) {
			setState(0, sprites[index], 5, 10);
			sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
			sprites[index].stance = 6;
			selectAction(sprites[index]);
		}
		else if (sprites[index].depth == 3 && sprites[index].lastX >= sprites[index].maxX && sprites[index].aiState != 9) {
			setState(0, sprites[index], 4, 10);
			sprites[index].speedX = Util.randomPositiveIntSeeded(4, index) + 1;
			sprites[index].stance = 4;
			selectAction(sprites[index]);
		}

		if (sprites[index].dead) {
			sprites[index].stateTimers[1]++;
			// dead clears once timer pair 1 reaches its period, so setTimers(1, ...) sets how long
			// the enemy stays down.
			if (sprites[index].stateTimers[1] >= sprites[index].stateTimers[NODE_TABLE_FULL + 1]) {
				sprites[index].dead = false;
			}
		}

		// If the ally leaves while the enemy is on the platform, it drops back to the ground at
		// the same 24 step.
		if ((sprites[index].kind == 4 || sprites[index].kind == 8) && !adjacentAllyPresent) {
			if (sprites[index].aiState == 25) {
				sprites[index].y -= 24;
				sprites[index].lastY -= 24;
				setState(0, sprites[index], 0, 30);
				selectAction(sprites[index]);
			}
		}

		// actionFlags is only meaningful in the attack states 1, 2 and 10.
		if (sprites[index].aiState != 1 && sprites[index].aiState != 2 && sprites[index].aiState != 10) {
			if (game.actionFlags[index] > 0) {
				game.actionFlags[index] = 0;
			}
		}

		if (sprites[index].width == 0) {
			sprites[index].moveWithinBounds();
		}
		else {
			sprites[index].update();
		}

		// Converts world coordinates to screen coordinates using the first viewport.
		sprites[index].setPosition(sprites[index].lastX - game.viewports[0].x, sprites[index].lastY - game.viewports[0].y);

	}

	/**
	 * Room phase cycle on states[0]: 0 waits, 1 becomes 2 on the next frame, and 3 picks a new
	 * phase and resets to 0.
	 */
	public final void updateRoom(int index) {

		if (game.phase[0] == game.phase[1] && game.states[0] == 0) {
			game.states[0] = 1;
		}

		if (game.phase[0] == 2 && game.phase[1] == 1) {
			// When no spawns remain, the phase pair 2/1 is stepped down so the waiting object
			// still opens.
			if (game.spawned + game.timers[17] == game.maxSpawns && game.states[0] == 0) {
				game.phase[0]--;
				game.states[0] = 1;
			}
		}

		if (game.states[0] == 1) {
			game.states[0] = 2;
		}
		else if (game.states[0] == 3) {
			// New phase 1 to 3. It is forced to 1 when at most one spawn remains, and phase[2] is
			// set to phase[0] - 1.
			game.phase[0] = (byte) (Util.randomPositiveIntSeeded(3, index) + 1);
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

			game.states[0] = 0;
		}
	}

	/**
	 * Same phase rules as updateRoom, driven by this sprite's own slot and its animation states 42
	 * to 44.
	 */
	public final void updateEntity2(Sprite3D[] sprites, int index) {

		if (game.phase[0] == game.phase[1] && game.states[sprites[index].stateSlot] == 0) {
			game.states[sprites[index].stateSlot] = 1;
		}

		if (game.phase[0] == 2 && game.phase[1] == 1) {
			if (game.spawned + game.timers[17] == game.maxSpawns && game.states[sprites[index].stateSlot] == 0) {
				game.phase[0]--;
				game.states[sprites[index].stateSlot] = 1;
			}
		}

		if (sprites[index].stateTimers[0] > sprites[index].stateTimers[NODE_TABLE_FULL]) {
			switch (sprites[index].aiState) {
				case 0:
					if (game.states[sprites[index].stateSlot] == 1) {
						// Opens after 11 periods in slot state 1, then marks the slot 2 so waiting
						// enemies can come out.
						if (sprites[index].layer >= 10) {
							game.states[sprites[index].stateSlot] = 2;
							sprites[index].layer = 0;
							setState(0, sprites[index], 42, 9);
						}
						else {
							sprites[index].layer++;
						}
					}
					break;
				case 42:
					setState(0, sprites[index], 43, 10);
					break;
				case 43:
					if (game.states[sprites[index].stateSlot] == 3) {
						// After 6 periods in slot state 3, picks the next phase with the same
						// rules as updateRoom and closes.
						if (sprites[index].layer >= 5) {
							game.phase[0] = (byte) (Util.randomPositiveIntSeeded(3, index) + 1);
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

							game.states[sprites[index].stateSlot] = 0;
							sprites[index].layer = 0;
							setState(0, sprites[index], 44, 10);
						}
						else {
							sprites[index].layer++;
						}
					}
					break;
				case 44:
					setState(0, sprites[index], 0, 5);
					break;
			}
			selectAction(sprites[index]);

		}
		else {
			sprites[index].stateTimers[0]++;
		}

		if (sprites[index].width == 0) {
			sprites[index].moveWithinBounds();
		}
		else {
			sprites[index].update();
		}

		sprites[index].setPosition(sprites[index].lastX - game.viewports[0].x, sprites[index].lastY - game.viewports[0].y);
	}

	/**
	 * Breakable objects. Types in the first list turn into state 24 with 1 hit point, and the rest
	 * break in state 13 and mark their slot.
	 */
	public final void updateEntity3(Sprite3D[] sprites, int index) {
		if (sprites[index].hitPoints <= 0) {
			if (sprites[index].aiState == 0) {
				if ((sprites[index].npcType == 17) || (sprites[index].npcType == 7) ||
					(sprites[index].npcType == 15) ||
					(sprites[index].npcType == 12) ||
					(sprites[index].npcType == 10) || (sprites[index].npcType == 11) || (sprites[index].npcType == 29)
					) {
					setState(0, sprites[index], 24, 15);
					// Setting hit points to 1 keeps this branch from running again on the next
					// frame.
					sprites[index].hitPoints = 1;
					initNpcKind(sprites[index]);
				}
				else {
					if (sprites[index].npcType == 6 || sprites[index].npcType == 18) {
						if (Util.randomPositiveIntSeeded(2, index) == 0) {
							playEffect(game.fireSlot, sprites[index], 1);
						}
						else {
							playSound(game.crashSlot, sprites[index]);
						}
					}
					setState(0, sprites[index], 13, 15);
					if (sprites[index].stateSlot != -1) {
						game.states[sprites[index].stateSlot] = 1;
					}
					initNpcKind(sprites[index]);

					if (sprites[index].npcType == 8) {
						playEffect(game.effectId, 200);
					}
				}
			}
		}

		// reversed makes the break finish only once, after the depth-specific animation has
		// played.
		if (!sprites[index].reversed &&
			((sprites[index].depth == 0 && sprites[index].action == 1) || (sprites[index].depth == 2 && sprites[index].action == 4))) {
			if (sprites[index].finished && sprites[index].aiState == 13) {
				sprites[index].reversed = true;
				if (sprites[index].stateSlot != -1) {
					game.states[sprites[index].stateSlot] = 1;
				}
				setState(0, sprites[index], 14, 15);
				initNpcKind(sprites[index]);
			}
		}

		if (sprites[index].finished && sprites[index].aiState == 24) {
			setState(0, sprites[index], 14, 15);
			initNpcKind(sprites[index]);
		}

		if (sprites[index].width == 0) {
			sprites[index].moveWithinBounds();
		}
		else {
			sprites[index].update();
		}

		sprites[index].setPosition(sprites[index].lastX - game.viewports[0].x, sprites[index].lastY - game.viewports[0].y);

	}


	// switches the AI state and restarts the timer pair at offset
	private static void setState(int offset, Sprite3D actor, int i,
								 int period) {
		actor.aiState = i;
		actor.stateTimers[0 + offset] = 0;
		actor.stateTimers[NODE_TABLE_FULL + offset] = period;
	}

	private static void setTimers(int offset, Sprite3D actor,
								  int period) {
		actor.stateTimers[0 + offset] = 0;
		actor.stateTimers[NODE_TABLE_FULL + offset] = period;
	}

}
