package com.galdeno;

/**
 * One key/value row of t_system: CanShu is the key and Zhi its value.
 */
public class Mesystem {

	public Mesystem(String CanShu, String Zhi) {
		super();

		this.CanShu = CanShu;
		this.Zhi = Zhi;
	}

	private String CanShu = "";
	private String Zhi = "";

	public String getCanShu() {
		return CanShu;
	}

	public String getZhi() {
		return Zhi;
	}

}
