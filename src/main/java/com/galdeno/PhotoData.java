/*
 * Holds the four text columns of one t_photodata row (DanHao, RiQi, LeiXing and Data) as written
 * and read by PhotoDataDAO.
 */
package com.galdeno;

public class PhotoData {

	public PhotoData() {

	}

	public PhotoData(String DanHao, String RiQi,
							  String LeiXing, String Data) {
		super();

		this.DanHao = DanHao;
		this.RiQi = RiQi;
		this.LeiXing = LeiXing;
		this.Data = Data;
	}

	/**
	 * Fields start as empty strings, so an object from the no-argument constructor holds no nulls
	 * until a setter stores one.
	 */
	private String DanHao = "";
	private String RiQi = "";
	private String LeiXing = "";
	private String Data = "";

	public String getDanHao() {
		return DanHao;
	}

	public void setDanHao(String danHao) {
		DanHao = danHao;
	}

	public String getRiQi() {
		return RiQi;
	}

	public void setRiQi(String riQi) {
		RiQi = riQi;
	}

	public String getLeiXing() {
		return LeiXing;
	}

	public void setLeiXing(String leiXing) {
		LeiXing = leiXing;
	}


	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
	

}
