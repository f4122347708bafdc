/*
 * Holds fixed colour values: three int colours exposed through getters (the primary and tertiary
 * ones also as static fields) and a set of string codes, all prefixed "c#", that the getters
 * return as they are. The int getters and the static initializer call Game.getInstance() and
 * discard its result before using the literal.
 */
package unnamed;

public final class ColorCodes {
	public static final int PRIMARY_COLOR;
	public static final int TERTIARY_COLOR;

	static {
		Game.getInstance();
		PRIMARY_COLOR = -4610189;
		Game.getInstance();
		TERTIARY_COLOR = -137821;
	}

	public static String getTealCode() {
		return "c#fc97ff";
	}

	public static String getGreenCode() {
		return "c#55f6c";
	}

	/**
	 * Returns the same literal the static initializer stores in PRIMARY_COLOR, so the field and
	 * the getter agree only while both literals are kept equal.
	 */
	public static int getPrimaryColor() {
		Game.getInstance();
		return -4610189;
	}

	/**
	 * Has no matching static field; callers must go through this getter.
	 */
	public static int getSecondaryColor() {
		Game.getInstance();
		return -214722;
	}

	/**
	 * Returns the same literal as TERTIARY_COLOR; both must be changed together.
	 */
	public static int getTertiaryColor() {
		Game.getInstance();
		return -137821;
	}

	public static String getRedCode() {
		return "c#red";
	}

	public static String getBrownCode() {
		return "c#brown";
	}

	public static String getWhiteCode() {
		return "c#white";
	}

	public static String getBlueCode() {
		return "c#blue";
	}

	public static String getYellowCode() {
		return "c#yellow";
	}

	public static String getGreenCode2() {
		return "c#green";
	}

	public static String getGreyCode() {
		return "c#grey";
	}

	public static String getPinkCode() {
		return "c#pink";
	}

	public static String getPurpleCode() {
		return "c#purple";
	}

	public static String getCyanCode() {
		return "c#cyan";
	}

	public static String getOrangeCode() {
		return "c#orange";
	}

	public static String getBlackCode() {
		return "c#black";
	}

	public static String getSilverCode() {
		return "c#silver";
	}

	public static String getKimCode() {
		return "c#kim";
	}

	public static String getMocCode() {
		return "c#moc";
	}

	public static String getThuyCode() {
		return "c#thuy";
	}

	public static String getHoaCode() {
		return "c#hoa";
	}

	public static String getThoCode() {
		return "c#tho";
	}

	public static String getTaskCode() {
		return "c#task";
	}

	public static String getItemCode() {
		return "c#item";
	}

	public static String getSelectCode() {
		return "c#select";
	}

	public static String getTealCode2() {
		return "c#5ab9b4";
	}

	/**
	 * Border colour of list panels and pop-up lists (the light grey of the notice toast frame).
	 */
	public static int panelColor() {
		return 0xFFD5DAD8;
	}
}
