/*
 * Turns the selected event's route into distance-indexed sections and answers map queries from
 * them: bounds, route polylines, oriented split markers and the position at a given distance along
 * the course. setRace stores the race and event index and, only when that selection is valid,
 * builds the map detail, splits and sections in that order, since sections are derived from the
 * map detail, then configures the GPS location handler. Following a dorsal subscribes this service
 * to that handler, and each update reaching onUpdate is fanned out to the marker-change
 * subscriptions kept in one lock-guarded list. Methods that read sections or splits rely on
 * setRace having run with a valid selection.
 */
package com.allefen.core_copernico.service.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.handler.athleteLocation.AthleteLocationGPSHandler;
import com.allefen.core_copernico.handler.athleteLocation.IAthleteLocationHandler;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Section;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.util.LocationUtil;
import com.allefen.core_copernico.util.MapUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapService implements IMapService, IAthleteLocationHandler.AthleteLocationListener, IAthleteLocationHandler.OnSectionListener {

    private Race race;
    /**
     * Position in the race's event list, not an id; validSelection compares it only against the
     * list size.
     */
    private int event;
    /**
     * Created once in the constructor and reconfigured by initAssociatedData on each valid
     * setRace.
     */
    private IAthleteLocationHandler athleteLocationHandler;
    /**
     * Either the first map of the event flagged main or one built from the event's single map;
     * sections are derived from its points.
     */
    private MapDetail mapDetail;
    private List<Split> splits;
    private List<Section> sections;
    /**
     * Also serves as the lock object for every read and write of the subscriber list.
     */
    private final List<SubscriptionMarkerChanges> subscriptionsMarkerChanges;

    public MapService(AthleteService athleteService, AthleteLocationService athleteLocationService){

        // The handler reports section events back to this instance, so it must exist before the
        // listener is set.
        athleteLocationHandler = new AthleteLocationGPSHandler(athleteLocationService, athleteService);
        athleteLocationHandler.setOnSectionListener(this);
        subscriptionsMarkerChanges = new LinkedList<>();
    }

    private boolean validSelection(){
        // Passes only when the race has data, an event list and an index below that list's size.
        return race != null && race.hasValidData() && race.getDataRace().getEvents() != null && race.getDataRace().getEvents().size() > event;
    }

    @Override
    public void setRace(Race race, int event) {
        this.race = race;
        this.event = event;
        // When the selection is invalid nothing is rebuilt, so mapDetail, splits and sections keep
        // the values of any earlier valid selection.
        initAssociatedData();
    }

    private void initAssociatedData() {

        if(validSelection()){
            // Must run before initSections, which reads mapDetail to build the sections.
            initMapDetail();
            initSplits();
            initSections();
            athleteLocationHandler.configure(race,event);
        }
    }

    private void initMapDetail() {
        mapDetail = getMapDetail();
    }

    private void initSplits() {
        splits = race.getDataRace().getEvents().get(event).getSplits();
    }

    /**
     * Builds one section per pair of consecutive route points, each spanning from the previous
     * section's end distance to the running total. Example: points A, B, C with A-B = 100 and B-C
     * = 50 give sections [0, 100) and [100, 150). Fewer than two points, or no map detail, leaves
     * an empty list.
     */
    private void initSections() {

        sections = new ArrayList<>();

        if(mapDetail != null && mapDetail.getPoints()!= null){
            float distance = 0;
            float distanceToStart = 0;
            for (int pointIndex = 1; pointIndex < mapDetail.getPoints().size(); pointIndex++) {
                Point physicalStartPoint = mapDetail.getPoints().get(pointIndex - 1);
                Point physicalEndPoint = mapDetail.getPoints().get(pointIndex);
                LatLng startPoint = MapUtils.createLatLngFromPoint(physicalStartPoint);
                LatLng endPoint = MapUtils.createLatLngFromPoint(physicalEndPoint);
                distance += LocationUtil.getDistanceBetweenPoints(startPoint, endPoint);
                Section section = new Section(startPoint, endPoint,distanceToStart,distance);
                // Carries this section's end forward as the next section's start, keeping the
                // sections contiguous.
                distanceToStart = section.getEndDistance();

                sections.add(section);
            }
        }
    }

    /**
     * A non-empty maps list yields its first entry flagged main, or null when none is flagged; a
     * null or empty list makes a detail from getMap's points and marks it main.
     */
    private MapDetail getMapDetail() {

        Event eventData = race.getDataRace().getEvents().get(event);
        if(eventData.getMaps() != null && eventData.getMaps().size() > 0){
            for(MapDetail mapDetail : eventData.getMaps()){
                if(Boolean.TRUE.equals(mapDetail.getMain())){
                    return mapDetail;
                }
            }
        } else{
            MapDetail mapDetail = new MapDetail();
            mapDetail.setPoints(eventData.getMap().getPoints());
            mapDetail.setMain(Boolean.TRUE);
            return mapDetail;
        }
        return null;
    }

    /**
     * Includes the first section's start and every section's end, so all route points are covered.
     * With no sections the builder has nothing to include and build throws, which is caught and
     * turned into a null result.
     */
    @Override
    public LatLngBounds getLatLngBounds() {

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if(sections.size()>0){

            builder.include(sections.get(0).getStartPointLatLng());
        }
        for (Section section : sections) {
            builder.include(section.getEndPointLatLng());
        }

        try{
            return builder.build();
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches the type exactly and case-sensitively, keeping the splits' original order.
     */
    private List<Split> getSplitsByType(String type){

        List<Split> subSplitsList = new LinkedList<>();
        for(Split split : splits){
            if(type.equals(split.getType())){
                subSplitsList.add(split);
            }
        }
        return subSplitsList;
    }
    /**
     * Places a split on the map and computes a heading from it toward a point 5 units further
     * along the route. Example: with an event distance of 5000, a split at 1000 aims at 1005,
     * while a split at 5000 or more aims at the point 5 units before it instead.
     */
    private MarkerSplitInfo convertToMarkerSplitInfo(Split split){

        MarkerSplitInfo markerSplitInfo = new MarkerSplitInfo();
        markerSplitInfo.splitName = split.getName();
        markerSplitInfo.type = split.getType();
        // Nearby point on the route, used to orient the marker
        double splitRealDistance = split.getSomeDistance() + 5d;
        if(split.getSomeDistance() >= race.getDataRace().getEvents().get(event).getDistance()){
            splitRealDistance = split.getSomeDistance() - 5d;
        }

        LatLng pointPosition = null;
        if(split.getLat() != null && split.getLng() != null){ //Use provided location
            pointPosition = new LatLng(split.getLat(), split.getLng());
            markerSplitInfo.position = pointPosition;
        } else{ //Location not provided, calculate using the distance
            // Without explicit coordinates the position is interpolated from the split's distance
            // along the sections.
            pointPosition = getLocationInMapByDistance(split.getSomeDistance());
            markerSplitInfo.position = pointPosition;
        }

        LatLng nextPosition = getLocationInMapByDistance(splitRealDistance);

        if(pointPosition != null && nextPosition != null){
            markerSplitInfo.degrees = LocationUtil.getDegreesBetweenPoints(pointPosition, nextPosition);
        } else{
            // Either position is null only when there are no sections, and the heading then falls
            // back to 0.
            markerSplitInfo.degrees = 0;
        }

        return markerSplitInfo;
    }

    @Override
    public List<MarkerSplitInfo> getMarkersSplitInfo() {

        List<MarkerSplitInfo> markersSplitInfoResult = new LinkedList<>();
        List<Split> startSplits = getSplitsByType("start");

        for(Split startSplit : startSplits){
            if(!Boolean.TRUE.equals(startSplit.getHideInMap()))
                markersSplitInfoResult.add(convertToMarkerSplitInfo(startSplit));
        }

        List<Split> somePoints = getSplitsByType("standard");
        for(Split someSplit : somePoints){
            if(!Boolean.TRUE.equals(someSplit.getHideInMap()))
                markersSplitInfoResult.add(convertToMarkerSplitInfo(someSplit));
        }

        List<Split> finishSplits = getSplitsByType("finish");
        for(Split finishSplit : finishSplits){
            if(!Boolean.TRUE.equals(finishSplit.getHideInMap()))
                markersSplitInfoResult.add(convertToMarkerSplitInfo(finishSplit));
        }

        return markersSplitInfoResult;
    }

    private MapRouteInfo convertToMapRouteInfo(MapDetail mapDetail) {
        MapRouteInfo mapRouteInfo = new MapRouteInfo();
        mapRouteInfo.points = MapUtils.convertArrayPointsToLatLng(mapDetail.getPoints());
        mapRouteInfo.color = mapDetail.getColor();
        return mapRouteInfo;
    }

    @Override
    public List<MapRouteInfo> getRaceMapRoute() {

        List<MapRouteInfo> mapDetailsFiltered = new LinkedList<>();
        if(validSelection()){
            if(race.getDataRace().getEvents().get(event).getMaps() != null && race.getDataRace().getEvents().get(event).getMaps().size()>0){
                for(MapDetail mapDetail : race.getDataRace().getEvents().get(event).getMaps()){
                    if(Boolean.TRUE.equals(mapDetail.getMain())){
                        mapDetailsFiltered.add(convertToMapRouteInfo(mapDetail));
                    }
                }
            } else{
                mapDetailsFiltered.add(convertToMapRouteInfo(mapDetail));
            }
        }
        return mapDetailsFiltered;
    }

    @Override
    public LatLng getPositionFromDistance(double distance) {
        return getLocationInMapByDistance(distance);
    }

    // Linear interpolation between two points by the given factor
    private LatLng getSegmentMidPoint(Double point1Latitude, Double point1Longitude,
                                      Double point2Latitude, Double point2Longitude, double pointFactor) {
        // Latitude and longitude are interpolated independently; factor 0.25 from (0, 0) to (4, 8)
        // gives (1, 2).
        double finalLat = point1Latitude + (point2Latitude - point1Latitude) * pointFactor;
        double finalLon = point1Longitude + (point2Longitude - point1Longitude) * pointFactor;
       return new LatLng(finalLat, finalLon);
    }

    /**
     * Finds the section whose half-open range [start, end) holds the distance and interpolates
     * within it. Example: sections [0, 100) and [100, 150) and distance 120 give factor 20 / 50 =
     * 0.4 along the second section. A zero-length section can never match, so its division is
     * never reached.
     */
    private LatLng getLocationInMapByDistance(double distance) {

        if(sections != null && sections.size()>0){
            for(Section section : sections){
                if(distance < section.getEndDistance() && distance >= section.getDistance()){

                    double distanceInSection = distance - section.getDistance();
                    double distanceSection = section.getEndDistance() - section.getDistance();
                    double factor = distanceInSection / distanceSection;

                    LatLng point = getSegmentMidPoint(section.getStartPointLatLng().latitude, section.getStartPointLatLng().longitude,
                            section.getEndPointLatLng().latitude, section.getEndPointLatLng().longitude, factor);
                    return point;
                }
            }

            // Distances at or past the route's end, and negative ones, match no section and land
            // on the last section's end point.
            return new LatLng(sections.get(sections.size()-1).getEndPointLatLng().latitude, sections.get(sections.size()-1).getEndPointLatLng().longitude);
        } else{
            return null;
        }
    }

    @Override
    public void followMarker(String dorsal) {

        // Subscribes only when the selected event has GPS markers enabled.
        if(validSelection() && race.getDataRace().getEvents().get(event).getShowMarkerGPS()){
            athleteLocationHandler.subscribeAthlete(dorsal, this);
        }
    }

    @Override
    public void unfollowMarker(String dorsal) {
        if(validSelection() && race.getDataRace().getEvents().get(event).getShowMarkerGPS()){
            athleteLocationHandler.unsubscribeAthlete(dorsal, this);
        }
    }

    @Override
    public void getCurrentDistanceOfAthleteFollowed(String dorsal, String userId, DefaultCallback<Double> callback) {
        // Delegates straight to the handler without checking the current selection.
        athleteLocationHandler.obtainCalculatedDistance(dorsal, userId, callback);
    }

    @Override
    public void subscribeMarkerChanges(SubscriptionMarkerChanges subscription) {

        synchronized (subscriptionsMarkerChanges){
            // Uses equals through contains, so subscribing the same object twice leaves a single
            // entry.
            if(!subscriptionsMarkerChanges.contains(subscription)){
                subscriptionsMarkerChanges.add(subscription);
            }
        }
    }

    @Override
    public void unSubscribeMarkerChanges(SubscriptionMarkerChanges subscription) {

        synchronized (subscriptionsMarkerChanges){
            subscriptionsMarkerChanges.remove(subscription);
        }
    }

    @Override
    public void onUpdate(String dorsal) {
        // Calls each subscriber while holding the list lock, so subscribe and unsubscribe calls
        // from other threads wait until the round is done.
        synchronized (subscriptionsMarkerChanges){

            for(int i =0; i<subscriptionsMarkerChanges.size();i++){
                SubscriptionMarkerChanges subscription = subscriptionsMarkerChanges.get(i);
                try{
                    subscription.onMarkerChanged(dorsal);
                } catch(Exception e){
                    e.printStackTrace();
                    // A subscriber that throws is dropped, and the index steps back so the one
                    // shifted into its slot is not skipped.
                    subscriptionsMarkerChanges.remove(i);
                    i--;
                }

            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        athleteLocationHandler = null;
        super.finalize();
    }

    @Override
    public int getSectionsCount() {
        // Gives 0 before any sections have been built.
        return sections==null?0:sections.size();
    }

    @Override
    public Section getSection(int section) {
        // Any index outside the section list yields null.
        if(section >= 0 && section < sections.size()){
            return sections.get(section);
        } else{
            return null;
        }
    }
}
