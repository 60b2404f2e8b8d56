package unnamed;

public final class EnemyController {
	//Vars	
	public GameState game;
	public int interval;
	
	//Methods
	// Applies the current battle damage to every hit target listed in orbs, then clears the hit data.
	public final void applyActions(int[][] orbs) {
		// Type 0 is a single-target attack. The labeled block ends the whole pass after the first
		// group 0 or 2 entry, or at a -2 or -3 marker. Group 1 and 3 entries do not stop it, so
		// several of them in a row can all be hit.
		if (game.battle.attackType == 0) {
			outer: {
				for (int i = 0; i < orbs.length && orbs[i][0] != -1; i++) {					
					if (orbs[i][0] == 0) {
						// Armor rule used throughout: a hit deals damage minus stepX, never less
						// than 0. For example, damage 7 against stepX 9 removes nothing.
						game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
								? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
						game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
								: 0;
						game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						break outer;
					} else if (orbs[i][0] == -2)
						break outer;
					
					if (orbs[i][0] == 1) {
						// A pivotX of 25 to 29 makes a group 1 target ignore this attack entirely;
						// the empty statement is intentional.
						if (game.actors[orbs[i][0]][orbs[i][1]].pivotX >= 25 && game.actors[orbs[i][0]][orbs[i][1]].pivotX <= 29);
						else if (game.actors[orbs[i][0]][orbs[i][1]].active) {
							// When shotFlag is set, an active target's shield takes the armored
							// damage twice.
							if (game.actors[orbs[i][0]][orbs[i][1]].shotFlag)
								game.actors[orbs[i][0]][orbs[i][1]].shield -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							
							game.actors[orbs[i][0]][orbs[i][1]].shield -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
									? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						} else {						
							if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 19)
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							else if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 20)
								game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY
										- game.actors[orbs[i][0]][orbs[i][1]].scaleY;
							else if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 23 || game.actors[orbs[i][0]][orbs[i][1]].pivotY == 28) {
								// Targets with pivotY 23 or 28 take a flat tenth of the raw damage
								// and ignore stepX. When their combo is 4 or 5 and actor 0 of the
								// same group has pivotX 85 or 86, that actor also loses a quarter
								// of the damage.
								if ((game.actors[orbs[i][0]][orbs[i][1]].combo == 4 || game.actors[orbs[i][0]][orbs[i][1]].combo == 5)
										&& (game.actors[orbs[i][0]][0].pivotX == 85 || game.actors[orbs[i][0]][0].pivotX == 86))
									game.actors[orbs[i][0]][0].scaleY -= game.battle.damage / 4;
								
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage / 10;
							} else {	
								// The armored subtraction can stack up to five times here: twice
								// under shotFlag, twice more in the shared steps, and once more in
								// the step after this block, where pivotY 5 with flagI applies it
								// again. This step is skipped for pivotY 19, 20, 23 and 28.
								if (game.actors[orbs[i][0]][orbs[i][1]].shotFlag) {
									if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 5 && game.actors[orbs[i][0]][orbs[i][1]].flagI)
										game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
												? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
									
									game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
											? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
								}
								
								if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 5 && game.actors[orbs[i][0]][orbs[i][1]].flagI)
									game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
											? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
								
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							}
							
							if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 5 && game.actors[orbs[i][0]][orbs[i][1]].flagI)
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							
							// The clamp applies only to this branch. The pivotY 23/28 lord path
							// above can push actor 0's scaleY below zero, since that value is
							// never clamped here.
							game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
									: 0;
							
							// While cycleCount is 2, dropping below half of scaleX moves the
							// target to cycleCount 1.
							if (game.actors[orbs[i][0]][orbs[i][1]].cycleCount == 2 && game.actors[orbs[i][0]][orbs[i][1]].scaleY < game.actors[orbs[i][0]][orbs[i][1]].scaleX / 2) {
								game.actors[orbs[i][0]][orbs[i][1]].cycleCount = 1;
								game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
							}
							else
								game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						}
					} else if (orbs[i][0] == 2) {
						// Group 2 takes raw damage with no stepX reduction and no clamp at zero.
						game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage;
						game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						break outer;
					} else if (orbs[i][0] == -3)
						break outer;
					
					if (orbs[i][0] == 3) {
						// A group 3 target with combo 7 and flagI takes double damage.
						game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage * ((game.actors[orbs[i][0]][orbs[i][1]].combo == 7 && game.actors[orbs[i][0]][orbs[i][1]].flagI) ? 2 : 1);						
						game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
								: 0;
						game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
					}
				}
			}
		} else if (game.battle.attackType == 1) {
			for (int i = 0; i < orbs.length && orbs[i][0] != -1; i++) {					
				if (orbs[i][0] == 0) {
					game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage;					
					game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
							: 0;
					game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
				} else if (orbs[i][0] == -2)
					continue;
				
				if (orbs[i][0] == 1) {
					int[] slot_rect = new int[4];
					// ticksAlive starts as the full width times height of the hit rectangle
					// (stateCounts[2] * stateCounts[3]). It is reused as scratch space for the
					// area and reset to 0 in the cleanup pass.
					game.actors[orbs[i][0]][orbs[i][1]].ticksAlive = game.actors[orbs[i][0]][orbs[i][1]].stateCounts[2]
							* game.actors[orbs[i][0]][orbs[i][1]].stateCounts[3];
					
					// For area attacks (type 1), the damage scales with how much of the target's
					// rectangle is still uncovered. ticksAlive holds that uncovered area in this
					// pass.
					check: {
						// Subtract the parts of the hit area that earlier targets already cover
						for (int k = i - 1; k >= 0; k--) {
							// Only earlier entries are subtracted, so list order decides which of
							// two overlapping targets takes the full hit. Groups 1 and 3 never
							// shade later entries.
							switch (orbs[k][0]) {
								case -3:
								case -2:
									if (GameUtils.rectsOverlapClip(game.actors[orbs[i][0]][orbs[i][1]].stateCounts[0], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[1],
											game.actors[orbs[i][0]][orbs[i][1]].stateCounts[2], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[3],
											game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][0], game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][1],
											game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][2], game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][3],
											slot_rect))
										 game.actors[orbs[i][0]][orbs[i][1]].ticksAlive-= slot_rect[2] * slot_rect[3];
									
									break;
								case 0:
								case 2:
									if (GameUtils.rectsOverlapClip(game.actors[orbs[i][0]][orbs[i][1]].stateCounts[0], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[1],
											game.actors[orbs[i][0]][orbs[i][1]].stateCounts[2], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[3],
											game.actors[orbs[k][0]][orbs[k][1]].stateCounts[0], game.actors[orbs[k][0]][orbs[k][1]].stateCounts[1],
											game.actors[orbs[k][0]][orbs[k][1]].stateCounts[2], game.actors[orbs[k][0]][orbs[k][1]].stateCounts[3],
											slot_rect))
										 game.actors[orbs[i][0]][orbs[i][1]].ticksAlive -= slot_rect[2] * slot_rect[3];
									
									break;
								}
						}
						
						// If earlier targets cover the whole area, this one takes no damage. Its
						// flagI counter is also left unchanged.
						if (game.actors[orbs[i][0]][orbs[i][1]].ticksAlive <= 0)
							break check;						
						
						if (game.actors[orbs[i][0]][orbs[i][1]].active) {
							// Damage is (damage - stepX, floored at 0) * 2 * area / (4 +
							// 2*level)^2, doubled when flagI is set. For example, damage 10, stepX
							// 4, area 36 and level 1 give 6*2*36/36 = 12. Integer division
							// truncates after the area term, so small exposed areas can round to
							// zero.
							game.actors[orbs[i][0]][orbs[i][1]].shield -= (game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
									? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0) * 2 * game.actors[orbs[i][0]][orbs[i][1]].ticksAlive
									/ ((4 + 2 * game.level) * (4 + 2 * game.level)) * (game.actors[orbs[i][0]][orbs[i][1]].flagI ? 2 : 1);
							game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						} else {
							if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 23 || game.actors[orbs[i][0]][orbs[i][1]].pivotY == 28) {
								if ((game.actors[orbs[i][0]][orbs[i][1]].combo == 4 || game.actors[orbs[i][0]][orbs[i][1]].combo == 5)
										&& (game.actors[orbs[i][0]][0].pivotX == 85 || game.actors[orbs[i][0]][0].pivotX == 86))
									game.actors[orbs[i][0]][0].scaleY -= 2 * (game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
											? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0)
											* game.actors[orbs[i][0]][orbs[i][1]].ticksAlive / ((4 + 2 * game.level) * (4 + 2 * game.level))
											* (game.actors[orbs[i][0]][orbs[i][1]].flagI ? 2 : 1) / 4;								

								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= 2 * (game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0) * game.actors[orbs[i][0]][orbs[i][1]].ticksAlive
										/ ((4 + 2 * game.level) * (4 + 2 * game.level)) * (game.actors[orbs[i][0]][orbs[i][1]].flagI ? 2 : 1) / 10;
							} else {
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= 2 * (game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0) * game.actors[orbs[i][0]][orbs[i][1]].ticksAlive
										/ ((4 + 2 * game.level) * (4 + 2 * game.level)) * (game.actors[orbs[i][0]][orbs[i][1]].flagI ? 2 : 1);
								
								game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
										: 0;
								game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
							}
						}
						
						game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
								: 0;
						
						// Every unflagged hit adds to sizes[0]. After four such hits flagI turns
						// on, which doubles the area damage above, and sizes[1] is set to 50.
						if (!game.actors[orbs[i][0]][orbs[i][1]].flagI)
							game.actors[orbs[i][0]][orbs[i][1]].sizes[0]++;
					
						if (game.actors[orbs[i][0]][orbs[i][1]].sizes[0] >= 4) {
							game.actors[orbs[i][0]][orbs[i][1]].flagI = true;
							game.actors[orbs[i][0]][orbs[i][1]].sizes[0] = 0;
							game.actors[orbs[i][0]][orbs[i][1]].sizes[1] = 50;
						}
					}
				} else if (orbs[i][0] == 2) {
					game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage;
					game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
							: 0;
					game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
				} else if (orbs[i][0] == -3) {
				} else if (orbs[i][0] == 3) {
					int[] slot_rect = new int[4];
					game.actors[orbs[i][0]][orbs[i][1]].ticksAlive = game.actors[orbs[i][0]][orbs[i][1]].stateCounts[2]
							* game.actors[orbs[i][0]][orbs[i][1]].stateCounts[3];
					
					check: {
						// Subtract the parts of the hit area that earlier targets already cover
						for (int k = i - 1; k >= 0; k--) {
							switch (orbs[k][0]) {
								case -3:
								case -2:
									if (GameUtils.rectsOverlapClip(game.actors[orbs[i][0]][orbs[i][1]].stateCounts[0], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[1],
											game.actors[orbs[i][0]][orbs[i][1]].stateCounts[2], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[3],
											game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][0], game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][1],
											game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][2], game.slots[orbs[k][0] == -3 ? 0 : 1][orbs[k][1]][3],
											slot_rect))
										 game.actors[orbs[i][0]][orbs[i][1]].ticksAlive-= slot_rect[2] * slot_rect[3];
									
									break;
								case 0:
								case 2:
									if (GameUtils.rectsOverlapClip(game.actors[orbs[i][0]][orbs[i][1]].stateCounts[0], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[1],
											game.actors[orbs[i][0]][orbs[i][1]].stateCounts[2], game.actors[orbs[i][0]][orbs[i][1]].stateCounts[3],
											game.actors[orbs[k][0]][orbs[k][1]].stateCounts[0], game.actors[orbs[k][0]][orbs[k][1]].stateCounts[1],
											game.actors[orbs[k][0]][orbs[k][1]].stateCounts[2], game.actors[orbs[k][0]][orbs[k][1]].stateCounts[3],
											slot_rect))
										 game.actors[orbs[i][0]][orbs[i][1]].ticksAlive -= slot_rect[2] * slot_rect[3];
									
									break;
								}
						}
						
						// Type 3 targets take undefended area damage, damage * area / (4 +
						// 2*level)^2. A result that truncates to zero skips the hit, so mirrored
						// is not set.
						if (game.battle.damage * game.actors[orbs[i][0]][orbs[i][1]].ticksAlive / ((4 + 2 * game.level) * (4 + 2 * game.level)) <= 0)
							break check;
						
						game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage * game.actors[orbs[i][0]][orbs[i][1]].ticksAlive /
								((4 + 2 * game.level) * (4 + 2 * game.level));
						
						game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
								: 0;
						game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
					}					
				}
			}
		} else if (game.battle.attackType == 3 || game.battle.attackType == 6) {
			// Types 3 and 6 follow type 0, except that here a group 1 hit also ends the pass, so
			// at most one group 0, 1 or 2 target is hit. Group 0 ignores stepX here.
			outer: {
				for (int i = 0; i < orbs.length && orbs[i][0] != -1; i++) {					
					if (orbs[i][0] == 0) {
						game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage;						
						game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
								: 0;
						game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						break outer;
					} else if (orbs[i][0] == -2)
						break outer;
					
					if (orbs[i][0] == 1) {
						if (game.actors[orbs[i][0]][orbs[i][1]].pivotX >= 25 && game.actors[orbs[i][0]][orbs[i][1]].pivotX <= 29);
						else if (game.actors[orbs[i][0]][orbs[i][1]].active) {
							if (game.actors[orbs[i][0]][orbs[i][1]].shotFlag)
								game.actors[orbs[i][0]][orbs[i][1]].shield -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							
							game.actors[orbs[i][0]][orbs[i][1]].shield -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
									? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						} else {						
							if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 19)
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							else if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 20)
								game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY
										- game.actors[orbs[i][0]][orbs[i][1]].scaleY;
							else if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 23 || game.actors[orbs[i][0]][orbs[i][1]].pivotY == 28) {
								if ((game.actors[orbs[i][0]][orbs[i][1]].combo == 4 || game.actors[orbs[i][0]][orbs[i][1]].combo == 5)
										&& (game.actors[orbs[i][0]][0].pivotX == 85 || game.actors[orbs[i][0]][0].pivotX == 86))
									game.actors[orbs[i][0]][0].scaleY -= game.battle.damage / 4;
								
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage / 10;
							} else {	
								if (game.actors[orbs[i][0]][orbs[i][1]].shotFlag) {
									if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 5 && game.actors[orbs[i][0]][orbs[i][1]].flagI)
										game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
												? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
									
									game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
											? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
								}
								
								if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 5 && game.actors[orbs[i][0]][orbs[i][1]].flagI)
									game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
											? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
								
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							}
							
							if (game.actors[orbs[i][0]][orbs[i][1]].pivotY == 5 && game.actors[orbs[i][0]][orbs[i][1]].flagI)
								game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage > game.actors[orbs[i][0]][orbs[i][1]].stepX
										? game.battle.damage - game.actors[orbs[i][0]][orbs[i][1]].stepX : 0;
							
							game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
									: 0;
							
							if (game.actors[orbs[i][0]][orbs[i][1]].cycleCount == 2 && game.actors[orbs[i][0]][orbs[i][1]].scaleY < game.actors[orbs[i][0]][orbs[i][1]].scaleX / 2) {
								game.actors[orbs[i][0]][orbs[i][1]].cycleCount = 1;

								game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
								break outer;
							}
							
							game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						}
						
						break outer;
					} else if (orbs[i][0] == 2) {
						game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage;
						game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
						break outer;
					} else if (orbs[i][0] == -3)
						break outer;
					
					if (orbs[i][0] == 3) {
						game.actors[orbs[i][0]][orbs[i][1]].scaleY -= game.battle.damage * ((game.actors[orbs[i][0]][orbs[i][1]].combo == 7 && game.actors[orbs[i][0]][orbs[i][1]].flagI) ? 2 : 1);						
						game.actors[orbs[i][0]][orbs[i][1]].scaleY = game.actors[orbs[i][0]][orbs[i][1]].scaleY > 0 ? game.actors[orbs[i][0]][orbs[i][1]].scaleY
								: 0;
						game.actors[orbs[i][0]][orbs[i][1]].mirrored = true;
					}
				}
			}
		}
		
		// This cleanup pass ignores the -1 terminator and walks every row, so entries past the end
		// marker are still cleared if their group is 0 to 3, -2 or -3.
		for (int i = 0; i < orbs.length; i++) {
			switch (orbs[i][0]) {
				case 0:
				case 1:
				case 2:
				case 3:
					GameUtils.fillArray(game.actors[orbs[i][0]][orbs[i][1]].stateCounts, 0);
					game.actors[orbs[i][0]][orbs[i][1]].ticksAlive = 0;
					break;
				case -2:
				case -3:
					GameUtils.fillArray3D(game.slots, 0);
					break;
			}
		}
		
		// Resetting every entry to -1 leaves the list empty, so the next call's loops stop at once
		// unless new hits are written first.
		GameUtils.fillArray2D(orbs, -1);
	}
	
	/**
	 * Copies every buffered point that lies inside rect into the ring of slot rows for the given
	 * slot. next[slot] is the write cursor and wraps at the ring length, so once the ring is full
	 * the oldest rows are overwritten. count must not exceed buffer.length.
	 */
	public static void addTargets(int[] next, int[][][] slots, short[] rect, int slot, int[][] buffer, int count) {
		for (int j = 0; j < count; j++)
			if (GameUtils.pointInRect(buffer[j][0], buffer[j][1], rect, 1, 1)) {
				slots[slot][next[slot]][0] = buffer[j][0];
				slots[slot][next[slot]][1] = buffer[j][1];
				next[slot] = (next[slot] + 1) % slots[slot].length;
			}
	}
	
	/**
	 * Claims the first free row, one whose column 0 is -1 or below, and fills it from the actor's
	 * anchor point, 20 above it. Column 0 is written last and set to 0 to mark the row as used.
	 * Nothing is written when no row is free.
	 */
	private static void assignSlot(int[][] slot, int gravity, Sprite3D actor) {
		for (int i = 0; i < slot.length; i++)
			if (slot[i][0] <= -1) {
				slot[i][1] = actor.anchorX;
				slot[i][2] = actor.anchorY - 20;
				slot[i][3] = 0;
				slot[i][4] = -4;
				slot[i][5] = 8;
				slot[i][6] = gravity;
				slot[i][0] = 0;
				break;
			}
	}
	
}
