/*
 * Holds one vehicle specification result as fields read through getters only; nothing in the class
 * assigns them. Engine capacity here is a Double in litres, whereas VehicleSpec keeps an Integer
 * in cubic centimetres.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.Date;

public class VehicleSpecResponse {

	private Long atmmvcode;
	private String regNo;
	private String make;
	private String model;
	private String variant;
	private String axleConfiguration;
	private String bodyType;
	private Integer noOfDoors;
	private String transmissionDrive;
	private String transmission;
	private Double engineCapacityInLitre;
	private String fuelType;
	private Date introDate;

	/**
	 * Reads the atmmvcode field; the getter's capitalisation differs from the field name.
	 */
	public Long getAtMmvCode() {
		return atmmvcode;
	}

	public String getRegNo() {
		return regNo;
	}

	public String getMake() {
		return make;
	}

	public String getModel() {
		return model;
	}

	public String getVariant() {
		return variant;
	}

	public String getAxleConfiguration() {
		return axleConfiguration;
	}

	public String getBodyType() {
		return bodyType;
	}

	public Integer getNoOfDoors() {
		return noOfDoors;
	}

	public String getTransmissionDrive() {
		return transmissionDrive;
	}

	public String getTransmission() {
		return transmission;
	}

	public Double getEngineCapacityInLitre() {
		return engineCapacityInLitre;
	}

	public String getFuelType() {
		return fuelType;
	}

	/**
	 * Returns the stored mutable Date itself, so a caller's changes to it alter this result.
	 */
	public Date getIntroDate() {
		return introDate;
	}
}
