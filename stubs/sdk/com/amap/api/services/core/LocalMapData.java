// Part of the stand-in for AMap's search services (com.amap.api.services): the local data that the
// POI, bus line and route searches answer from, and that names the city of a location. It is read
// once from map-data.txt beside this class (central Beijing's roads, subway and bus lines and
// places, and the centres of a few cities). Subway and bus stations are places too.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalMapData {

    public static final String TYPE_SUBWAY = "地铁";
    public static final String TYPE_BUS = "公交";

    public static final class City {
        public final String name;
        public final String province;
        public final double lat;
        public final double lng;
        public final double radius;

        City(String name, String province, double lat, double lng, double radius) {
            this.name = name;
            this.province = province;
            this.lat = lat;
            this.lng = lng;
            this.radius = radius;
        }
    }

    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final double lat;
        public final double lng;
        public final String address;

        Place(String id, String name, String type, double lat, double lng, String address) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.lat = lat;
            this.lng = lng;
            this.address = address;
        }
    }

    public static final class Line {
        public final String id;
        public final String name;
        public final String type;
        public final String city;
        /** The stations in order; a ring line ends with its first station again. */
        public final List<Place> stations;

        Line(String id, String name, String type, String city, List<Place> stations) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.city = city;
            this.stations = stations;
        }

        public boolean isRing() {
            return stations.size() > 2 && stations.get(0).name.equals(stations.get(stations.size() - 1).name);
        }

        public boolean inCity(String cityName) {
            return cityName == null || cityName.isEmpty() || cityName.contains(city) || city.contains(cityName);
        }
    }

    public static final class Node {
        public final String id;
        public final double lat;
        public final double lng;
        public final List<Edge> edges = new ArrayList<Edge>();

        Node(String id, double lat, double lng) {
            this.id = id;
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static final class Edge {
        public final Node to;
        public final String road;
        public final double length;

        Edge(Node to, String road, double length) {
            this.to = to;
            this.road = road;
            this.length = length;
        }
    }

    private static final double EARTH_RADIUS = 6371008.8;
    private static LocalMapData sData;

    public final List<City> cities = new ArrayList<City>();
    public final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
    public final List<Line> lines = new ArrayList<Line>();
    /** Places, subway and bus stations included. */
    public final List<Place> places = new ArrayList<Place>();

    public static synchronized LocalMapData get() {
        if (sData == null) {
            InputStream in = LocalMapData.class.getResourceAsStream("map-data.txt");
            if (in == null) {
                throw new IllegalStateException("map-data.txt is not on the class path");
            }
            try {
                sData = new LocalMapData(new BufferedReader(new InputStreamReader(in, "UTF-8")));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read map-data.txt", e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sData;
    }

    private LocalMapData(BufferedReader reader) throws IOException {
        String row;
        int placeNo = 0;
        while ((row = reader.readLine()) != null) {
            row = row.trim();
            if (row.isEmpty() || row.startsWith("#")) {
                continue;
            }
            String[] f = row.split("\\|", -1);
            if ("city".equals(f[0])) {
                cities.add(new City(f[1], f[2], num(f[3]), num(f[4]), num(f[5]) * 1000));
            } else if ("node".equals(f[0])) {
                nodes.put(f[1], new Node(f[1], num(f[2]), num(f[3])));
            } else if ("road".equals(f[0])) {
                String[] ids = f[2].split(",");
                for (int i = 1; i < ids.length; i++) {
                    Node a = nodes.get(ids[i - 1]);
                    Node b = nodes.get(ids[i]);
                    // Each road stretch between two crossings counts as a straight great-circle
                    // line, so lengths and routes follow no real road shape, unlike AMap's routes.
                    double length = distance(a.lat, a.lng, b.lat, b.lng);
                    a.edges.add(new Edge(b, f[1], length));
                    b.edges.add(new Edge(a, f[1], length));
                }
            } else if ("line".equals(f[0])) {
                String stationType = TYPE_SUBWAY.equals(f[3]) ? "交通设施服务;地铁站" : "交通设施服务;公交车站";
                List<Place> stations = new ArrayList<Place>();
                for (String s : f[5].split(";")) {
                    String[] nameAt = s.split("@");
                    String[] latLng = nameAt[1].split(",");
                    Place station = new Place(f[1] + "-" + stations.size(), nameAt[0], stationType,
                            num(latLng[0]), num(latLng[1]), f[2]);
                    stations.add(station);
                    if (!hasPlace(nameAt[0], stationType)) {
                        places.add(new Place("S" + (++placeNo), nameAt[0] + (TYPE_SUBWAY.equals(f[3]) ? "(地铁站)" : "(公交站)"),
                                stationType, station.lat, station.lng, f[2].substring(0, f[2].indexOf('('))));
                    }
                }
                lines.add(new Line(f[1], f[2], f[3], f[4], Collections.unmodifiableList(stations)));
            } else if ("poi".equals(f[0])) {
                places.add(new Place("P" + (++placeNo), f[1], f[2], num(f[3]), num(f[4]), f[5]));
            }
        }
    }

    private boolean hasPlace(String stationName, String type) {
        for (Place p : places) {
            if (p.type.equals(type) && p.name.startsWith(stationName + "(")) {
                return true;
            }
        }
        return false;
    }

    private static double num(String s) {
        return Double.parseDouble(s.trim());
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Compass bearing from the first point to the second, in degrees clockwise from north. */
    public static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The city whose area holds the point, the nearest centre first; null outside them all. */
    public City cityAt(double lat, double lng) {
        // AMap's geocoding names the city anywhere it covers; here only points within a listed
        // centre's radius get a city.
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double d = distance(lat, lng, c.lat, c.lng);
            if (d <= c.radius && d < bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        return best;
    }

    /** The road crossing nearest the point, if one is within maxDistance metres. */
    public Node nearestNode(double lat, double lng, double maxDistance) {
        Node best = null;
        double bestDistance = maxDistance;
        for (Node n : nodes.values()) {
            double d = distance(lat, lng, n.lat, n.lng);
            if (d <= bestDistance) {
                best = n;
                bestDistance = d;
            }
        }
        return best;
    }
}
