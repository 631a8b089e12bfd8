/*
 * Groups one StockItem with its advert products, advert targets, media references, features and
 * keywords in a single object whose fields are final. A record can only be made through the nested
 * Builder: callers chain the with methods in any order, then call build, which copies the
 * builder's current field values into a new record. Any field the builder never sets stays null.
 */
package za.co.zalbezo.dealeredit.service.domain.offline;

import java.util.List;

public final class StockItemRecord {

	private final StockItem stockItem;
	private final List<AdvertProduct> advertProducts;
	private final List<AdvertTarget> advertTargets;
	private final List<MediaReference> mediaReferences;
	private final List<Feature> features;
	private final List<Keyword> keywords;

	/**
	 * The lists are stored by reference, not copied, so later changes to a list passed to the
	 * builder also show through the getters.
	 */
	private StockItemRecord(Builder builder) {
		 stockItem = builder.stockItem;
		 advertProducts = builder.advertProducts;
		 advertTargets = builder.advertTargets;
		 mediaReferences = builder.mediaReferences;
		 features = builder.features;
		 keywords = builder.keywords;
	}

	public StockItem getStockItem() {
		return stockItem;
	}

	public List<AdvertProduct> getAdvertProducts() {
		return advertProducts;
	}

	public List<AdvertTarget> getAdvertTargets() {
		return advertTargets;
	}

	public List<MediaReference> getMediaReferences() {
		return mediaReferences;
	}

	public List<Feature> getFeatures() {
		return features;
	}

	public List<Keyword> getKeywords() {
		return keywords;
	}

	public static final class Builder {

		private StockItem stockItem;
		private List<AdvertProduct> advertProducts;
		private List<AdvertTarget> advertTargets;
		private List<MediaReference> mediaReferences;
		private List<Feature> features;
		private List<Keyword> keywords;

		public Builder() {
		}
	
		public Builder withStockItem(StockItem stockItem) {
			this.stockItem = stockItem;
			return this;
		}

		public Builder withAdvertProducts(List<AdvertProduct> advertProducts) {
			this.advertProducts = advertProducts;
			return this;
		}

		public Builder withAdvertTargets(List<AdvertTarget> advertTargets) {
			this.advertTargets = advertTargets;
			return this;
		}

		public Builder withMediaReferences(List<MediaReference> mediaReferences) {
			this.mediaReferences = mediaReferences;
			return this;
		}

		public Builder withFeatures(List<Feature> features) {
			this.features = features;
			return this;
		}

		public Builder withKeywords(List<Keyword> keywords) {
			this.keywords = keywords;
			return this;
		}
	
		/**
		 * Each call makes a new record from the builder's state at that moment, so one builder can
		 * produce several records.
		 */
		public StockItemRecord build() {
			return new StockItemRecord(this);
		}
	}
}
