/*
 * Holds lookup metadata in four shapes: numeric first/last pairs, lists of string values,
 * string-keyed maps of string lists, and single default unit strings. No constructor or setter
 * assigns any field, so every getter returns null unless the fields are written from outside the
 * class, for example by a reflective deserializer. Each getter returns the stored object itself,
 * not a copy, so a caller that changes a returned list or map changes this metadata for every
 * other reader. Instances are reached through StockMetadataResponse, which nests them under two
 * string keys.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.response;

import java.util.List;
import java.util.Map;

public class StockMetadata {

	/**
	 * Each Sequence holds a first and a last Integer; years and lastRwcYears further down use the
	 * same type.
	 */
	private Sequence doors;
	private Sequence owners;
	private Sequence trailerAxles;
	/**
	 * Each of these lists holds string options. The name axel is used as written, and its getter
	 * is getAxel.
	 */
	private List<String> axel;
	private List<String> bodyType;
	private List<String> colour;
	private List<String> fuelType;
	private List<String> operatingType;
	private List<String> priceSuffixForRental;
	private List<String> priceSuffixForSale;
	private List<String> serviceHistory;
	private List<String> transmission;
	private List<String> transmissionDrive;
	private List<String> wheelbaseType;
	private List<String> unitVolume;
	private List<String> unitEnginePower;
	private List<String> unitLength;
	private List<String> unitWeight;
	private Sequence lastRwcYears;
	private Sequence years;
	/**
	 * These three maps key string lists by a string, which adds one level over the plain option
	 * lists.
	 */
	private Map<String, List<String>> categorySubcategory;
	private Map<String, List<String>> feature;
	private Map<String, List<String>> keywordSuggestion;
	/**
	 * The default unit fields hold single strings, unlike the unit lists above, which hold
	 * several.
	 */
	private String defaultValueUnitOperatingWidth;
	private String defaultValueUnitMaximumHeight;
	private String defaultValueUnitMaximumReach;
	private String defaultValueUnitExternalHeight;
	private String defaultValueUnitExternalLength;
	private String defaultValueUnitExternalWidth;
	private String defaultValueUnitInternalHeight;
	private String defaultValueUnitInternalLength;
	private String defaultValueUnitInternalWidth;
	private String defaultValueUnitGrossVehicleWeight;
	private String defaultValueUnitGrossTrailerWeight;
	/**
	 * condition goes one level deeper than the other maps: each key maps to a list of string
	 * lists.
	 */
	private Map<String, List<List<String>>> condition;
	private String defaultValueUnitMaxPayload;
	private String defaultValueUnitLiftingCapacity;
	private String defaultValueUnitVolumeCapacity;
	private String defaultValueUnitEnginePower;
	private String defaultValueUnitEngineCapacity;
	private String defaultValueUnitWarrantyRemaining;
	/**
	 * unitWarrantyRemaining is a list placed among the single-value defaults; its matching default
	 * is defaultValueUnitWarrantyRemaining.
	 */
	private List<String> unitWarrantyRemaining;
	private String defaultValueUnitWheelbase;
	private String defaultValueUnitWheelbaseType;

	public Sequence getYears() {
		return years;
	}

	public List<String> getUnitLength() {
		return unitLength;
	}

	public List<String> getUnitWeight() {
		return unitWeight;
	}

	public List<String> getUnitVolume() {
		return unitVolume;
	}

	public List<String> getUnitEnginePower() {
		return unitEnginePower;
	}

	public List<String> getUnitWarrantyRemaining() {
		return unitWarrantyRemaining;
	}

	public Sequence getLastRwcYears() {
		return lastRwcYears;
	}

	public Sequence getDoors() {
		return doors;
	}

	public Sequence getOwners() {
		return owners;
	}

	public Sequence getTrailerAxles() {
		return trailerAxles;
	}

	public List<String> getTransmissionDrive() {
		return transmissionDrive;
	}

	public List<String> getTransmission() {
		return transmission;
	}

	public List<String> getColour() {
		return colour;
	}

	public List<String> getServiceHistory() {
		return serviceHistory;
	}

	public List<String> getFuelType() {
		return fuelType;
	}

	public List<String> getBodyType() {
		return bodyType;
	}

	public List<String> getOperatingType() {
		return operatingType;
	}

	public List<String> getWheelbaseType() {
		return wheelbaseType;
	}

	public List<String> getAxel() {
		return axel;
	}

	public List<String> getPriceSuffixForSale() {
		return priceSuffixForSale;
	}

	public List<String> getPriceSuffixForRental() {
		return priceSuffixForRental;
	}

	/**
	 * The map getters return the stored maps, and the lists inside them are the same list objects.
	 */
	public Map<String, List<String>> getCategorySubcategory() {
		return categorySubcategory;
	}

	public Map<String, List<String>> getFeature() {
		return feature;
	}

	public Map<String, List<String>> getKeywordSuggestion() {
		return keywordSuggestion;
	}

	/**
	 * Returns the nested structure itself, so callers also share the inner lists.
	 */
	public Map<String, List<List<String>>> getCondition() { return condition; }

	public String getDefaultValueUnitOperatingWidth() {
		return defaultValueUnitOperatingWidth;
	}

	/**
	 * The getter name ends in WheelbaseUnit, but it reads the defaultValueUnitWheelbase field.
	 */
	public String getDefaultValueUnitWheelbaseUnit() {
		return defaultValueUnitWheelbase;
	}

	public String getDefaultValueUnitMaximumHeight() {
		return defaultValueUnitMaximumHeight;
	}

	public String getDefaultValueUnitMaximumReach() {
		return defaultValueUnitMaximumReach;
	}

	public String getDefaultValueUnitExternalHeight() {
		return defaultValueUnitExternalHeight;
	}

	public String getDefaultValueUnitExternalLength() {
		return defaultValueUnitExternalLength;
	}

	public String getDefaultValueUnitExternalWidth() {
		return defaultValueUnitExternalWidth;
	}

	public String getDefaultValueUnitInternalHeight() {
		return defaultValueUnitInternalHeight;
	}

	public String getDefaultValueUnitInternalLength() {
		return defaultValueUnitInternalLength;
	}

	public String getDefaultValueUnitInternalWidth() {
		return defaultValueUnitInternalWidth;
	}

	public String getDefaultValueUnitGrossVehicleWeight() {
		return defaultValueUnitGrossVehicleWeight;
	}

	public String getDefaultValueUnitGrossTrailerWeight() {
		return defaultValueUnitGrossTrailerWeight;
	}

	public String getDefaultValueUnitMaxPayload() {
		return defaultValueUnitMaxPayload;
	}

	public String getDefaultValueUnitLiftingCapacity() {
		return defaultValueUnitLiftingCapacity;
	}

	public String getDefaultValueUnitVolumeCapacity() {
		return defaultValueUnitVolumeCapacity;
	}

	public String getDefaultValueUnitEnginePower() {
		return defaultValueUnitEnginePower;
	}

	public String getDefaultValueUnitEngineCapacity() {
		return defaultValueUnitEngineCapacity;
	}

	public String getDefaultValueUnitWarrantyRemaining() {
		return defaultValueUnitWarrantyRemaining;
	}
}
