/*
 * Groups 2-D points into DBSCAN-style clusters. cluster marks each point with too few neighbours
 * within epsilon as noise, and passes each dense unvisited point to expandCluster, which grows the
 * cluster through the neighbours of dense members. A shared visited map keeps each point in at
 * most one cluster and lets noise points join later as border members.
 */
package com.ellaza.addons.lingerlocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基于密度的直观聚类
 */
public class DensityClusterer<T extends Locatable> {

    private static enum Label {
        PART_OF_CLUSTER,

        NOISE
    }

    private final int minPoints;

    /**
     * Stored squared so neighbour tests skip a square root; epsilon 2 gives 4, so (1,1) neighbours
     * (0,0) because 1+1 = 2 <= 4.
     */
    private final double epsilonSquared;

    public DensityClusterer(double epsilon, int minPoints) {
        this.epsilonSquared = epsilon * epsilon;
        this.minPoints = minPoints;
    }

    public List<List<T>> cluster(Collection<T> points) {
        final List<List<T>> clusters = new ArrayList<List<T>>();
        final Map<Locatable, Label> visited = new HashMap<Locatable, Label>();
        for (final T point : points) {
            if ( null == visited.get(point) ) {
                final List<T> neighbors = neighborsOf(point, points);
                // The count excludes the point itself, so minPoints 3 needs three other points
                // within epsilon.
                if ( neighbors.size() < minPoints ) {
                    visited.put(point, Label.NOISE);
                } else {
                    clusters.add(expandCluster(new ArrayList<T>(), point, neighbors,
                            points, visited));
                }
            }
        }
        return clusters;
    }

    private List<T> expandCluster(List<T> cluster, T point, List<T> neighbors,
            Collection<T> points, Map<Locatable, Label> visited) {
        cluster.add(point);
        visited.put(point, Label.PART_OF_CLUSTER);
        List<T> seeds = new ArrayList<T>(neighbors);
        // The bound is re-read on each pass because addAllAbsent appends to seeds in place, so
        // newly found points are visited in the same loop.
        for (int i = 0; i < seeds.size(); i++) {
            T current = seeds.get(i);
            Label pointLabel = visited.get(current);
            // Only never-seen points are tested for density; a point already marked noise is added
            // below as a border member without being expanded.
            if ( null == pointLabel ) {
                final List<T> currentNeighbors = neighborsOf(current, points);
                if ( currentNeighbors.size() >= minPoints ) {
                    seeds = addAllAbsent(seeds, currentNeighbors);
                }
            }
            if ( pointLabel != Label.PART_OF_CLUSTER ) {
                visited.put(current, Label.PART_OF_CLUSTER);
                cluster.add(current);
            }
        }
        return cluster;
    }

    private List<T> neighborsOf(T point, Collection<T> points) {
        final List<T> neighbors = new ArrayList<T>();
        for (T neighbor : points) {
            // Excludes point by identity only, so an equal but distinct object still counts as a
            // neighbour.
            if ( point != neighbor && distanceSquared(neighbor, point) <= epsilonSquared ) {
                neighbors.add(neighbor);
            }
        }
        return neighbors;
    }

    private List<T> addAllAbsent(List<T> list, List<T> additional) {
        Set<T> elements = new HashSet<T>(list);
        for (T candidate : additional) {
            if ( ! elements.contains(candidate) ) {
                list.add(candidate);
            }
        }
        return list;
    }

    /**
     * Plain planar distance over the first two coordinates; subclasses can override it.
     */
    protected double distanceSquared(Locatable a, Locatable b) {
        double distanceX = a.coordinates()[0] - b.coordinates()[0];
        double distanceY = a.coordinates()[1] - b.coordinates()[1];
        return distanceX * distanceX + distanceY * distanceY;
    }
}
