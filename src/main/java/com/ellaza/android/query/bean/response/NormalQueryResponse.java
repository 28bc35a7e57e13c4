package com.ellaza.android.query.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ellaza.android.query.bean.CityDistribution;
import com.ellaza.android.query.bean.District;
import com.ellaza.android.query.bean.DistrictDistribution;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.NearbyParam;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.ProvinceDistribution;
import com.ellaza.android.query.bean.SimpleCity;
import com.ellaza.android.query.bean.SortOrFilter;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyword search's answer, online (parsed from the server's "data") or offline (built by
 * ResponseBuilder): the POIs of one page, the page info, and what to offer when nothing matched.
 */
public class NormalQueryResponse extends QueryResponse {
	private String keyword;
	private String city;
	private String poiStyle;
	private String filter;
	private String topicName;
	private int isNearby;
	private ArrayList<Poi> pois;
	private NearbyParam nearbyParam;
	@SerializedName("total")
	private PageNumInfo pageNumInfo;
	private List<String> corrections;
	private List<CityDistribution> cities;
	private List<ProvinceDistribution> provinces;
	private List<DistrictDistribution> districtDistributions;
	private List<SimpleCity> suggestCities;
	private District currentDistrict;
	private DistrictSwapResult districtSwap;
	private transient List<SortOrFilter> sortOrFilter;
	private transient NormalQueryRequest.Parameters parameters;
	private int searchStatusCode;

	public NormalQueryRequest getCurrentRequest() { return (NormalQueryRequest) super.getCurrentRequest(); }
	public String getKeyWord() { return keyword != null || parameters == null ? keyword : parameters.getKeywords(); }
	public String getCity() { return city != null || parameters == null ? city : parameters.getCity(); }
	public String getPoiStyle() { return poiStyle; }
	public String getFilter() { return filter; }
	public String getTopicName() { return topicName; }
	public boolean isNearby() { return isNearby == 1; }
	public void setIsNearby(int isNearby) { this.isNearby = isNearby; }
	public ArrayList<Poi> getPois() { return pois; }
	public void setPois(ArrayList<Poi> pois) { this.pois = pois; }
	public NearbyParam getNearbyParam() { return nearbyParam; }
	public void setNearbyParam(NearbyParam nearbyParam) { this.nearbyParam = nearbyParam; }
	public PageNumInfo getPageNumInfo() { return pageNumInfo; }
	public void setPageNumInfo(PageNumInfo pageNumInfo) { this.pageNumInfo = pageNumInfo; }
	public List<String> getCorrections() { return corrections; }
	public void setCorrections(List<String> corrections) { this.corrections = corrections; }
	public List<CityDistribution> getCities() { return cities; }
	public void setCities(List<CityDistribution> cities) { this.cities = cities; }
	public List<ProvinceDistribution> getProvinces() { return provinces; }
	public List<DistrictDistribution> getDistrictDistributions() { return districtDistributions; }
	public List<SimpleCity> getSuggestCities() { return suggestCities; }
	public void setSuggestCities(List<SimpleCity> suggestCities) { this.suggestCities = suggestCities; }
	public District getCurrentDistrict() { return currentDistrict; }
	public void setCurrentDistrict(District currentDistrict) { this.currentDistrict = currentDistrict; }
	public DistrictSwapResult getDistrictSwap() { return districtSwap; }
	public void setDistrictSwap(DistrictSwapResult districtSwap) { this.districtSwap = districtSwap; }
	public List<SortOrFilter> getSortOrFilter() { return sortOrFilter; }
	public void setSortOrFilter(List<SortOrFilter> sortOrFilter) { this.sortOrFilter = sortOrFilter; }
	public NormalQueryRequest.Parameters getParameters() { return parameters; }
	public void setParameters(NormalQueryRequest.Parameters parameters) { this.parameters = parameters; }
	public int getSearchStatusCode() { return searchStatusCode; }
	public void setSearchStatusCode(int searchStatusCode) { this.searchStatusCode = searchStatusCode; }

	/** The names of the POIs, for the log. */
	public String getPoisName() {
		StringBuilder b = new StringBuilder("[");
		if (pois != null) {
			for (Poi poi : pois) {
				b.append(poi.getName()).append(',');
			}
		}
		return b.append(']').toString();
	}
}
