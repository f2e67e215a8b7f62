// Stand-in for AMap's route search (com.amap.api.services.route), whose service cannot be reached:
// it plans from the local data (LocalMapData) and gives the answer to the listener on the main
// thread with code 0 (an empty answer where the data has nothing near the start or the target).
// - Driving and walking follow the shortest way over the data's roads, from the crossing nearest
//   the start (within 3 km driving, 2 km walking) to the one nearest the target; each step is a
//   stretch along one road, ending with the turn onto the next (左转, 右转 or 直行).
// - Subway and bus routes ride one line, or two with a change between stations at most 300 m
//   apart, boarding within 1.5 km walk of the start and leaving within 1.5 km of the target; the
//   quickest come first, one per choice of lines, at most five.
// Speeds: walking 1.2 m/s, driving 30 km/h, subway 36 km/h, bus 20 km/h, with 30 s at each stop
// passed and 3 min waiting for each ride.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalMapData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint mFrom;
        final LatLonPoint mTo;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            mFrom = from;
            mTo = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo mFromAndTo;
        final String mCity;

        /** mode and nightFlag are taken; routes here always come quickest first and run all day. */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            mFromAndTo = fromAndTo;
            mCity = city;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo mFromAndTo;

        /** The way is always the shortest; the mode, passed-by points and avoided areas and road are taken. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            mFromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo mFromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            mFromAndTo = fromAndTo;
        }
    }

    private static final double WALK_SPEED = 1.2;
    private static final double DRIVE_SPEED = 30 / 3.6;
    private static final double SUBWAY_SPEED = 36 / 3.6;
    private static final double BUS_SPEED = 20 / 3.6;
    private static final double STOP_SECONDS = 30;
    private static final double WAIT_SECONDS = 180;
    private static final double DRIVE_ACCESS = 3000;
    private static final double WALK_ACCESS = 2000;
    private static final double STATION_WALK = 1500;
    private static final double CHANGE_WALK = 300;
    private static final int MAX_BUS_PATHS = 5;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    /**
     * AMap's RouteSearch asks its online service for the route. Here the route is worked out from
     * the local data inside the posted task. The listener is read when the call is made, so a
     * later setRouteSearchListener does not redirect a search that is already posted.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo ft = query.mFromAndTo;
                List<DrivePath> paths = new ArrayList<DrivePath>();
                List<RoadStretch> stretches = roadRoute(ft.mFrom, ft.mTo, DRIVE_ACCESS);
                if (stretches != null) {
                    List<DriveStep> steps = new ArrayList<DriveStep>();
                    float distance = 0;
                    for (RoadStretch s : stretches) {
                        DriveStep step = new DriveStep();
                        step.mRoad = s.road;
                        step.mAction = s.action;
                        step.mInstruction = s.instruction("行驶");
                        step.mPolyline = s.points;
                        steps.add(step);
                        distance += s.distance;
                    }
                    // The duration is the distance at 30 km/h, rounded to whole seconds. For
                    // example, 5000 m at 8.33 m/s gives 600 s.
                    paths.add(new DrivePath(distance, Math.round(distance / DRIVE_SPEED), steps));
                }
                if (listener != null) {
                    listener.onDriveRouteSearched(new DriveRouteResult(ft.mFrom, ft.mTo, paths), 0);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final OnRouteSearchListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo ft = query.mFromAndTo;
                List<WalkPath> paths = new ArrayList<WalkPath>();
                List<RoadStretch> stretches = roadRoute(ft.mFrom, ft.mTo, WALK_ACCESS);
                if (stretches != null) {
                    List<WalkStep> steps = new ArrayList<WalkStep>();
                    float distance = 0;
                    for (RoadStretch s : stretches) {
                        WalkStep step = new WalkStep();
                        step.mRoad = s.road;
                        step.mAction = s.action;
                        step.mInstruction = s.instruction("步行");
                        step.mPolyline = s.points;
                        steps.add(step);
                        distance += s.distance;
                    }
                    paths.add(new WalkPath(distance, Math.round(distance / WALK_SPEED), steps));
                }
                if (listener != null) {
                    listener.onWalkRouteSearched(new WalkRouteResult(ft.mFrom, ft.mTo, paths), 0);
                }
            }
        });
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        final OnRouteSearchListener listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FromAndTo ft = query.mFromAndTo;
                List<BusPath> paths = busRoutes(ft.mFrom, ft.mTo, query.mCity);
                if (listener != null) {
                    listener.onBusRouteSearched(new BusRouteResult(ft.mFrom, ft.mTo, paths), 0);
                }
            }
        });
    }

    // ---- driving and walking ----

    /** A stretch of a road route along one road. */
    static final class RoadStretch {
        final String road;
        final List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        double distance;
        String action = "";

        RoadStretch(String road) {
            this.road = road;
        }

        String instruction(String verb) {
            LatLonPoint a = points.get(0);
            LatLonPoint b = points.get(points.size() - 1);
            String toward = compass(LocalMapData.bearing(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude()));
            String length = distance < 1000 ? Math.round(distance) + "米" : String.format("%.1f公里", distance / 1000);
            return "沿" + road + "向" + toward + verb + length + (action.isEmpty() ? "到达终点" : action);
        }
    }

    /** The stretches of the shortest way over the roads, or null if no road is near enough. */
    static List<RoadStretch> roadRoute(LatLonPoint from, LatLonPoint to, double maxAccess) {
        LocalMapData data = LocalMapData.get();
        LocalMapData.Node start = data.nearestNode(from.getLatitude(), from.getLongitude(), maxAccess);
        LocalMapData.Node end = data.nearestNode(to.getLatitude(), to.getLongitude(), maxAccess);
        if (start == null || end == null) {
            return null;
        }
        Map<LocalMapData.Node, Double> dist = new HashMap<LocalMapData.Node, Double>();
        Map<LocalMapData.Node, LocalMapData.Node> prev = new HashMap<LocalMapData.Node, LocalMapData.Node>();
        Map<LocalMapData.Node, String> prevRoad = new HashMap<LocalMapData.Node, String>();
        Set<LocalMapData.Node> done = new HashSet<LocalMapData.Node>();
        dist.put(start, 0.0);
        // This is Dijkstra's search, but it finds the nearest unsettled crossing by scanning all
        // of dist on every round. It stops when the end crossing is picked, or when nothing
        // unsettled is left. If the start crossing is also the end crossing, it stops on the first
        // round.
        while (true) {
            LocalMapData.Node u = null;
            for (Map.Entry<LocalMapData.Node, Double> e : dist.entrySet()) {
                if (!done.contains(e.getKey()) && (u == null || e.getValue() < dist.get(u))) {
                    u = e.getKey();
                }
            }
            if (u == null || u == end) {
                break;
            }
            done.add(u);
            for (LocalMapData.Edge edge : u.edges) {
                double d = dist.get(u) + edge.length;
                Double old = dist.get(edge.to);
                if (old == null || d < old) {
                    dist.put(edge.to, d);
                    prev.put(edge.to, u);
                    prevRoad.put(edge.to, edge.road);
                }
            }
        }
        // An end crossing that can't be reached gives null, the same as having no road nearby. The
        // caller then answers with no paths.
        if (!dist.containsKey(end)) {
            return null;
        }
        List<LocalMapData.Node> nodes = new ArrayList<LocalMapData.Node>();
        List<String> roads = new ArrayList<String>();
        for (LocalMapData.Node n = end; n != null; n = prev.get(n)) {
            nodes.add(0, n);
            if (prevRoad.containsKey(n)) {
                roads.add(0, prevRoad.get(n));
            }
        }
        // points: the start, the crossings, the target; segment i runs from point i to point i + 1
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        List<String> segmentRoads = new ArrayList<String>();
        // When start and end are the same crossing, no edge is taken. The one road is then the
        // first edge of that crossing, or empty if the crossing has no edges.
        String firstRoad = roads.isEmpty() ? nearestRoad(start) : roads.get(0);
        String lastRoad = roads.isEmpty() ? firstRoad : roads.get(roads.size() - 1);
        points.add(from);
        segmentRoads.add(firstRoad);
        for (int i = 0; i < nodes.size(); i++) {
            points.add(new LatLonPoint(nodes.get(i).lat, nodes.get(i).lng));
            segmentRoads.add(i < roads.size() ? roads.get(i) : lastRoad);
        }
        points.add(to);
        List<RoadStretch> stretches = new ArrayList<RoadStretch>();
        RoadStretch current = null;
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLonPoint a = points.get(i);
            LatLonPoint b = points.get(i + 1);
            double length = LocalMapData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            // Segments under 1 m are skipped, so a start or target lying on a crossing adds no
            // empty stretch. If every segment is that short, the list is empty rather than null,
            // and the caller gives one path with no steps and zero distance.
            if (length < 1) {
                continue;
            }
            if (current == null || !current.road.equals(segmentRoads.get(i))) {
                if (current != null) {
                    current.action = turn(current.points, a, b);
                }
                current = new RoadStretch(segmentRoads.get(i));
                current.points.add(a);
                stretches.add(current);
            }
            current.points.add(b);
            current.distance += length;
        }
        return stretches;
    }

    private static String nearestRoad(LocalMapData.Node node) {
        return node.edges.isEmpty() ? "" : node.edges.get(0).road;
    }

    /** The turn from the end of a stretch onto the segment a-b: 左转, 右转 or 直行. */
    private static String turn(List<LatLonPoint> stretch, LatLonPoint a, LatLonPoint b) {
        LatLonPoint p = stretch.get(stretch.size() - 2);
        LatLonPoint q = stretch.get(stretch.size() - 1);
        double in = LocalMapData.bearing(p.getLatitude(), p.getLongitude(), q.getLatitude(), q.getLongitude());
        double out = LocalMapData.bearing(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        // This folds out minus in into the range -180 to 180. For example, in 350 and out 20 give
        // -330, then 210, then 30. So a bend of exactly 30 degrees still counts as 直行.
        double delta = ((out - in) % 360 + 540) % 360 - 180;
        return delta > 30 ? "右转" : delta < -30 ? "左转" : "直行";
    }

    private static String compass(double bearing) {
        String[] names = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return names[(int) Math.round(bearing / 45) % 8];
    }

    // ---- subway and bus ----

    /** A ride on one line between two of its stations, given by index. */
    private static final class Ride {
        final LocalMapData.Line line;
        final List<LocalMapData.Place> stations;
        final double distance;

        Ride(LocalMapData.Line line, List<LocalMapData.Place> stations) {
            this.line = line;
            this.stations = stations;
            double d = 0;
            for (int i = 1; i < stations.size(); i++) {
                d += meters(stations.get(i - 1), stations.get(i));
            }
            this.distance = d;
        }

        double seconds() {
            double speed = LocalMapData.TYPE_SUBWAY.equals(line.type) ? SUBWAY_SPEED : BUS_SPEED;
            // A ride waits 3 minutes once and then pays 30 s for every station passed, not
            // counting the boarding and leaving stations. For example, a subway ride over 5
            // stations and 4000 m takes 180 + 400 + 3 × 30 = 670 s.
            return WAIT_SECONDS + distance / speed + (stations.size() - 2) * STOP_SECONDS;
        }
    }

    /** A trip: a walk to the first ride, a change walk and a second ride (or none), a walk to the target. */
    private static final class Trip {
        final double walkIn;
        final Ride first;
        final double change;
        final Ride second;
        final double walkOut;

        Trip(double walkIn, Ride first, double change, Ride second, double walkOut) {
            this.walkIn = walkIn;
            this.first = first;
            this.change = change;
            this.second = second;
            this.walkOut = walkOut;
        }

        double seconds() {
            return (walkIn + change + walkOut) / WALK_SPEED + first.seconds() + (second == null ? 0 : second.seconds());
        }

        BusPath toPath() {
            List<BusStep> steps = new ArrayList<BusStep>();
            steps.add(step(walkIn, first));
            if (second != null) {
                steps.add(step(change, second));
            }
            if (walkOut >= 1) {
                steps.add(step(walkOut, null));
            }
            double distance = walkIn + first.distance + change + (second == null ? 0 : second.distance) + walkOut;
            return new BusPath((float) distance, Math.round(seconds()), steps);
        }

        private static BusStep step(double walk, Ride ride) {
            BusStep step = new BusStep();
            if (walk >= 1) {
                step.mWalk = new RouteBusWalkItem((float) walk);
            }
            if (ride != null) {
                List<BusStationItem> stations = new ArrayList<BusStationItem>();
                for (LocalMapData.Place p : ride.stations) {
                    stations.add(new BusStationItem(p.name, new LatLonPoint(p.lat, p.lng)));
                }
                step.mBusLine = new RouteBusLineItem(ride.line.id, ride.line.name, stations);
            }
            return step;
        }
    }

    static List<BusPath> busRoutes(LatLonPoint from, LatLonPoint to, String city) {
        List<LocalMapData.Line> lines = new ArrayList<LocalMapData.Line>();
        for (LocalMapData.Line line : LocalMapData.get().lines) {
            if (line.inCity(city)) {
                lines.add(line);
            }
        }
        // the quickest trip for each choice of lines
        Map<String, Trip> best = new LinkedHashMap<String, Trip>();
        for (LocalMapData.Line l1 : lines) {
            int n1 = stationCount(l1);
            for (int i = 0; i < n1; i++) {
                double walkIn = meters(from, l1.stations.get(i));
                if (walkIn > STATION_WALK) {
                    continue;
                }
                for (int j = 0; j < n1; j++) {
                    if (j == i) {
                        continue;
                    }
                    Ride first = ride(l1, i, j);
                    LocalMapData.Place leave = l1.stations.get(j);
                    double walkOut = meters(to, leave);
                    if (walkOut <= STATION_WALK) {
                        offer(best, l1.id, new Trip(walkIn, first, 0, null, walkOut));
                    }
                    for (LocalMapData.Line l2 : lines) {
                        if (l2 == l1) {
                            continue;
                        }
                        int n2 = stationCount(l2);
                        for (int k = 0; k < n2; k++) {
                            double change = meters(leave, l2.stations.get(k));
                            if (change > CHANGE_WALK) {
                                continue;
                            }
                            for (int m = 0; m < n2; m++) {
                                double walkOut2 = meters(to, l2.stations.get(m));
                                // m must differ from k so that the second ride moves at least one
                                // station. A two-line trip is offered even where the first ride
                                // alone already reaches the target, because it is kept under its
                                // own key.
                                if (m != k && walkOut2 <= STATION_WALK) {
                                    offer(best, l1.id + ">" + l2.id, new Trip(walkIn, first, change, ride(l2, k, m), walkOut2));
                                }
                            }
                        }
                    }
                }
            }
        }
        List<Trip> trips = new ArrayList<Trip>(best.values());
        Collections.sort(trips, new Comparator<Trip>() {
            @Override
            public int compare(Trip a, Trip b) {
                return Double.compare(a.seconds(), b.seconds());
            }
        });
        List<BusPath> paths = new ArrayList<BusPath>();
        for (Trip trip : trips.subList(0, Math.min(MAX_BUS_PATHS, trips.size()))) {
            paths.add(trip.toPath());
        }
        return paths;
    }

    private static void offer(Map<String, Trip> best, String key, Trip trip) {
        Trip old = best.get(key);
        if (old == null || trip.seconds() < old.seconds()) {
            best.put(key, trip);
        }
    }

    /** Stations of a line, a ring's repeated first station left out. */
    private static int stationCount(LocalMapData.Line line) {
        return line.isRing() ? line.stations.size() - 1 : line.stations.size();
    }

    /** The ride from station i to station j: along the line's order, either way round a ring, whichever is shorter. */
    private static Ride ride(LocalMapData.Line line, int i, int j) {
        int n = stationCount(line);
        List<LocalMapData.Place> forward = new ArrayList<LocalMapData.Place>();
        List<LocalMapData.Place> backward = new ArrayList<LocalMapData.Place>();
        if (line.isRing()) {
            // On a ring of 6 stations, the ride from 1 to 5 goes forward 1,2,3,4,5 (5 stations) or
            // backward 1,0,5 (3 stations), so the backward way is taken. When both are equally
            // long, the forward way wins.
            for (int k = i; ; k = (k + 1) % n) {
                forward.add(line.stations.get(k));
                if (k == j) {
                    break;
                }
            }
            for (int k = i; ; k = (k - 1 + n) % n) {
                backward.add(line.stations.get(k));
                if (k == j) {
                    break;
                }
            }
            return forward.size() <= backward.size() ? new Ride(line, forward) : new Ride(line, backward);
        }
        // A line that is not a ring is ridden in station order, either way, and both end stations
        // are included.
        int step = j > i ? 1 : -1;
        for (int k = i; k != j + step; k += step) {
            forward.add(line.stations.get(k));
        }
        return new Ride(line, forward);
    }

    private static double meters(LocalMapData.Place a, LocalMapData.Place b) {
        return LocalMapData.distance(a.lat, a.lng, b.lat, b.lng);
    }

    private static double meters(LatLonPoint a, LocalMapData.Place b) {
        return LocalMapData.distance(a.getLatitude(), a.getLongitude(), b.lat, b.lng);
    }
}
