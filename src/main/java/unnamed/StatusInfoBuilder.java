package unnamed;

import java.util.Vector;

/**
 * Класс для вывода информации об аватаре
 */
public final class StatusInfoBuilder {
	
	/**
	 * Вывод информации о лайвах
	 * @param effects Массив для вывода эффектов
	 * @param spells Массив для вывода способностей
	 * @param caption Заголовок 
	 */
	public static boolean addLivesInfo(Vector effects, Vector spells, String caption) {
        // Есть использованные лайвы
		if(Avatar.getInstance().livesUsed > 0) {
			// Shown only when livesUsed > 0, and true means this section was handled. Remaining is
			// 10 minus used, e.g. 3 used gives "7/10".
			effects.addElement ( 
				ColorCodes.getYellowCode() + caption + 			// Жеотый текст
				ColorCodes.getWhiteCode() + Strings.LIVES_LABEL + 	// Лайвы:
				(10 - Avatar.getInstance().livesUsed) + "/10"		// X/всего 
			);
			// Есть еще лайввы
			if(GameClient.getInstance2().equipHead != null) {
				// The count is added only when maxCount > 1, e.g. "name 2/5"; concatenation starts
				// from a String, so the chars join as text.
				String live = GameClient.getInstance2().equipHead.name;
				// Количество лаймов
				if ( GameClient.getInstance2().equipHead.maxCount > 1 ) {
					live = live + ' ' + 
					// Номер лайва
					GameClient.getInstance2().equipHead.count + '/' 
				    // Всего лайвов
					+ GameClient.getInstance2().equipHead.maxCount;
					// Для типа 12 добавляем название заклинания
					if ( GameClient.getInstance2().equipHead.type == 12 ) {
						// Indexes spellDefs without the >= 0 check used below, so type 12 relies
						// on a valid index.
						live = live + ColorCodes.getWhiteCode() + 
						" (" + Game.getInstance().spellDefs[GameClient.getInstance2().equipHead.index].name + ')';
					}
				}
				// Еще не отработали
				if( !GameClient.getInstance2().equipHead.isDone() ) {
					// effects and spells do not grow one-for-one: header and cast lines go only to
					// effects, so their indexes do not line up.
					effects.addElement(ColorCodes.getBlueCode() + "  - " + ColorCodes.getTaskCode() + live);
					spells.addElement(
						new FrameData(
							GameClient.getInstance2().equipHead.posX, GameClient.getInstance2().equipHead.posY, 
							GameClient.getInstance2().equipHead.extentX, 
							GameClient.getInstance2().equipHead.index, 
							GameClient.getInstance2().equipHead.width, GameClient.getInstance2().equipHead.extentY
						)
					);
					// A negative index means there is no spell to name, so the cast line is
					// skipped.
					if( GameClient.getInstance2().equipHead.index >= 0 )
						effects.addElement(Strings.CAST_LABEL + ' ' + 
							Game.getInstance().spellDefs[GameClient.getInstance2().equipHead.index].name
						);
					return true;
				}
				else {
				// Уже отработали
					effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + 
					Game.getInstance().unitDefs[98].name + ColorCodes.getWhiteCode() + Strings.DONE_SUFFIX);
					spells.addElement( new FrameData(98, -1, -1, 86, 1009, 397) );
				}
			}
			else {
			// Лайвы не указаны
				effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + 
				Game.getInstance().unitDefs[98].name + ColorCodes.getWhiteCode() + Strings.EMPTY_SUFFIX);
				spells.addElement( new FrameData(98, -1, -1, 86, 1009, 397) );
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Вывод информации о количестве доступных смертей
	 * @param spells Массив для вывода способностей
	 * @param effects Массив для вывода эффектов
	 * @param caption Заголовок 
	 */
	public static boolean addDeathsInfo(Vector effects, Vector spells, String caption) {
	    // Смерть потрачена
	    if (Avatar.getInstance().deathsUsed > 0) {
			// Привалентность
            effects.addElement(ColorCodes.getYellowCode() + caption + ColorCodes.getWhiteCode() + 
			Strings.DEATHS_LABEL + (Avatar.getInstance().maxDeaths - Avatar.getInstance().deathsUsed) + "/" + 
			Avatar.getInstance().maxDeaths);
            // Есть еще привалентности
			if( GameClient.getInstance2().animator2 != null ) {
				// Remaining deaths is maxDeaths minus deathsUsed, e.g. 3 max and 1 used gives
				// "2/3".
				String evaluation = GameClient.getInstance2().animator2.name;
				// Смерть еще не отработала
				if( !GameClient.getInstance2().animator2.isDone() ) {
					effects.addElement(ColorCodes.getBlueCode() + "- " + ColorCodes.getTaskCode() + evaluation);
					spells.addElement(
						new FrameData(
							GameClient.getInstance2().animator2.posX, GameClient.getInstance2().animator2.posY, GameClient.getInstance2().animator2.extentX, 
							GameClient.getInstance2().animator2.index, 
							GameClient.getInstance2().animator2.width, GameClient.getInstance2().animator2.extentY)
						);
					if( GameClient.getInstance2().animator2.index >= 0 )
						effects.addElement(Strings.CAST_LABEL + ' ' + 
							Game.getInstance().spellDefs[GameClient.getInstance2().animator2.index].name);
					return true;
				}
				// Смерть кончилась
				else {
					effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + Game.getInstance().unitDefs[98].name + ColorCodes.getWhiteCode() + Strings.DONE_SUFFIX);
					spells.addElement( new FrameData(98, -1, -1, -1, 0, 0) );
				}
			}
			// Привалентность не задана
			else {
				effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + Game.getInstance().unitDefs[98].name + ColorCodes.getWhiteCode() + Strings.EMPTY_SUFFIX);
				spells.addElement( new FrameData(98, -1, -1, -1, 0, 0) );
			}
			return true;
		}
		return false;
	}

	/**
	 * Вывод информации о щите
	 * @param effects Массив для вывода эффектов
	 * @param spells Массив для вывода способностей
	 * @param caption Заголовок 
	 */
	public static boolean addShieldInfo(Vector effects, Vector spells, String caption) {
        // Нужен 20-й уровень и наличие зарядов
        if(Avatar.getInstance().computeLevel() >= 20 && Avatar.getInstance().charges > 0) {
                // Щит еще не задан
                if( GameClient.getInstance2().equipWeapon == null ) {
					// Requires level 20 or higher and charges > 0. An empty slot still gets the
					// header and placeholder line.
					effects.addElement(ColorCodes.getYellowCode() + caption + ColorCodes.getWhiteCode() + Strings.SHIELD_LABEL);
					effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + Game.getInstance().unitDefs[98].name + ColorCodes.getWhiteCode() + Strings.EMPTY_SUFFIX);
					spells.addElement( new FrameData(98, -1, -1, 86, 1009, 397) );
					return true;
				}
				// Скрытый щит не выводим
				if (GameClient.getInstance2().equipWeapon.hidden) 
					return true;
                // A hidden shield has already returned true with nothing added, so true does not
                // guarantee that a line was written.
                effects.addElement(ColorCodes.getYellowCode() + caption + ColorCodes.getWhiteCode() + Strings.SHIELD_LABEL);
                String shield = GameClient.getInstance2().equipWeapon.getDef().name;
                // Количество зарядов
                if( GameClient.getInstance2().equipWeapon.getDef().maxCount > 1 ) {
                    // The charge count is shown only when the definition's maxCount > 1.
                    shield = shield + ' ' + GameClient.getInstance2().equipWeapon.count + '/' + GameClient.getInstance2().equipWeapon.getDef().maxCount;
				}
				// Заряды закончились
                if( GameClient.getInstance2().equipWeapon.isExhausted() ) {
					effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + Game.getInstance().unitDefs[98].name + ColorCodes.getWhiteCode() + Strings.DONE_SUFFIX);
					spells.addElement( new FrameData(98, -1, -1, 86, 1009, 397) );
				}
				else {
					effects.addElement(ColorCodes.getGreenCode2() + " - " + ColorCodes.getTaskCode() + shield);
					spells.addElement( new FrameData(-1, -1, -1, -2, 0, 0) );
				}
			return true;
		}
		return false;
	}
	
	/**
	 * Вывод информации об амулете
	 * @param effects Массив для вывода эффектов
	 * @param spells Массив для вывода способностей
	 * @param caption Заголовок 
	 */
	public static boolean addAmuletInfo(Vector effects, Vector spells, String caption) {
		// Амулет задан
		if(GameClient.getInstance2().equipLegs != null) {
			// No level or count condition applies here; the section appears whenever equipLegs is
			// set.
			effects.addElement(ColorCodes.getYellowCode() + caption + ColorCodes.getWhiteCode() + Strings.AMULET_LABEL);
			if( GameClient.getInstance2().equipLegs.isDone() ) {
				effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + Game.getInstance().unitDefs[76].name + ColorCodes.getWhiteCode() + Strings.DONE_SUFFIX);
				spells.addElement( new FrameData(76, -1, -1, GameClient.getInstance2().equipLegs.index, 0, 0) );
			}
			else {
				// Not done names the needed unit by equipLegs.unitIndex.
				effects.addElement(ColorCodes.getGreenCode2() + "- " + ColorCodes.getTaskCode() + Strings.NEED_LABEL + ' ' + Game.getInstance().unitDefs[GameClient.getInstance2().equipLegs.unitIndex].name);
				spells.addElement( new FrameData(GameClient.getInstance2().equipLegs.unitIndex, -1, -1, GameClient.getInstance2().equipLegs.index, 0, 0) );
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Вывод информации о кольце
	 * @param effects Массив для вывода эффектов
	 * @param spells Массив для вывода способностей
	 * @param caption Заголовок 
	 */
	public static boolean addRingInfo(Vector effects, Vector spells, String caption) {
		// Кольцо задано
		if(GameClient.getInstance2().equipFeet != null) {
			// Both branches use the seven-argument FrameData with 4 as the last argument.
			effects.addElement(ColorCodes.getYellowCode() + caption + ColorCodes.getWhiteCode() + Strings.RING_LABEL);
			if( GameClient.getInstance2().equipFeet.isDone() ) {
				effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + Game.getInstance().unitDefs[98].name + ColorCodes.getWhiteCode() + Strings.EMPTY_SUFFIX);
				spells.addElement( new FrameData(76, -1, -1, GameClient.getInstance2().equipFeet.index, 0, 0, 4) );
			}
			else {
				effects.addElement(ColorCodes.getGreenCode2() + "- " + ColorCodes.getTaskCode() + Util.format(Strings.RING_LOST_FORMAT, Game.getInstance().unitDefs[GameClient.getInstance2().equipFeet.unitIndex].name));
				spells.addElement( new FrameData(-1, -1, -1, GameClient.getInstance2().equipFeet.index, 0, 0, 4) );
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Вывод информации о талисмане
	 * @param effects Массив для вывода эффектов
	 * @param spells Массив для вывода способностей
	 * @param caption Заголовок 
	 */
	public static boolean addCharmInfo(Vector effects, Vector spells, String caption) {
		// Талисман задан
		if(GameClient.getInstance2().equipHand != null) {
			// The done branch reads unitDefs[73], while the other branch names an itemDefs entry
			// by itemIndex.
			effects.addElement(ColorCodes.getYellowCode() + caption + ColorCodes.getWhiteCode() + Strings.CHARM_LABEL);
			if( GameClient.getInstance2().equipHand.isDone() ) {
				effects.addElement(ColorCodes.getWhiteCode() + Strings.ITEM_PREFIX + ColorCodes.getTaskCode() + Game.getInstance().unitDefs[73].name + ColorCodes.getWhiteCode() + Strings.EMPTY_SUFFIX);
				spells.addElement( new FrameData(73, -1, -1, 86, 0, 0, 5) );
			}
			else {
				effects.addElement(ColorCodes.getGreenCode2() + "- " + ColorCodes.getTaskCode() + Util.format(Strings.CHARM_LOST_FORMAT, Game.getInstance().itemDefs[GameClient.getInstance2().equipHand.itemIndex].name));
				spells.addElement( new FrameData(-1, -1, -1, -1, 0, 0, 4) );
			}
			return true;
		}
		return false;
	}
}
