/*
 * Holds vehicle details for a request as final fields that are set once through the nested
 * Builder. fromStockItem fills each builder field from the matching StockItem getter and then
 * builds, which makes it the route from a domain stock item to this spec. Engine capacity is the
 * only field it converts rather than copies. Fields the builder never sets stay null.
 */
package za.co.zalbezo.dealeredit.service.domain.rest.request;

import za.co.zalbezo.dealeredit.domain.StockItem;

public final class VehicleSpec {

	private final String vin;
	private final String registrationNumber;
	private final String make;
	private final String model;
	private final String variant;
	private final Integer manufactureYear;
	private final String bodyType;
	private final String fuelType;
	private final Integer engineCapacityInCc;
	private final String transmission;

	private VehicleSpec(Builder builder) {
		vin = builder.vin;
		registrationNumber = builder.registrationNumber;
		make = builder.make;
		model = builder.model;
		variant = builder.variant;
		manufactureYear = builder.manufactureYear;
		bodyType = builder.bodyType;
		fuelType = builder.fuelType;
		engineCapacityInCc = builder.engineCapacityInCc;
		transmission = builder.transmission;
	}

	/**
	 * Precondition: stockItem and its getEngineCapacity() result must be non-null, because both
	 * are dereferenced without a check. A null capacity value passes through as null. Otherwise
	 * the value must be a Double; it is cast and then truncated toward zero by intValue, so 1598.9
	 * becomes 1598, and values beyond the int range saturate at Integer.MAX_VALUE.
	 */
	public static VehicleSpec fromStockItem(StockItem stockItem) {
		return new Builder()
				.withVin(stockItem.getVin())
				.withRegistrationNumber(stockItem.getRegistrationNumber())
				.withMake(stockItem.getMake())
				.withModel(stockItem.getModel())
				.withVariant(stockItem.getVariant())
				.withManufactureYear(stockItem.getManufactureYear())
				.withBodyType(stockItem.getBodyType())
				.withFuelType(stockItem.getFuelType())
				.withEngineCapacityInCc(stockItem.getEngineCapacity().getValue() == null ? null : ((Double) stockItem.getEngineCapacity().getValue()).intValue())
				.withTransmission(stockItem.getTransmission())
				.build();

	}

	public String getVin() {
		return vin;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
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

	public Integer getManufactureYear() {
		return manufactureYear;
	}

	public String getBodyType() {
		return bodyType;
	}

	public String getFuelType() {
		return fuelType;
	}

	public Integer getEngineCapacityInCc() {
		return engineCapacityInCc;
	}

	public String getTransmission() {
		return transmission;
	}

	/**
	 * Each with method stores its argument, including null, and returns the same builder for
	 * chaining. Calling one twice keeps the last value.
	 */
	public static final class Builder {

		private String vin;
		private String registrationNumber;
		private String make;
		private String model;
		private String variant;
		private Integer manufactureYear;
		private String bodyType;
		private String fuelType;
		private Integer engineCapacityInCc;
		private String transmission;

		public Builder() {
		}

		public Builder withVin(String vin) {
			this.vin = vin;
			return this;
		}

		public Builder withRegistrationNumber(String registrationNumber) {
			this.registrationNumber = registrationNumber;
			return this;
		}

		public Builder withMake(String make) {
			this.make = make;
			return this;
		}

		public Builder withModel(String model) {
			this.model = model;
			return this;
		}

		public Builder withVariant(String variant) {
			this.variant = variant;
			return this;
		}

		public Builder withManufactureYear(Integer manufactureYear) {
			this.manufactureYear = manufactureYear;
			return this;
		}

		public Builder withBodyType(String bodyType) {
			this.bodyType = bodyType;
			return this;
		}

		public Builder withFuelType(String fuelType) {
			this.fuelType = fuelType;
			return this;
		}

		public Builder withEngineCapacityInCc(Integer engineCapacityInCc) {
			this.engineCapacityInCc = engineCapacityInCc;
			return this;
		}

		public Builder withTransmission(String transmission) {
			this.transmission = transmission;
			return this;
		}

		/**
		 * Builds a new VehicleSpec from the current builder values; the builder can still be
		 * changed and reused afterwards.
		 */
		public VehicleSpec build() {
			return new VehicleSpec(this);
		}
	}
}
