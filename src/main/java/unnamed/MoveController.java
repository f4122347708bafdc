/*
 * Plans avatar movement over the cell graph in GameClient's effectCache. requestMove cancels any
 * running search and snaps the ends to safe tiles. It then either queues a two-point route or
 * links both ends into the graph, stores x_y keys and notifies lock. buildRoute runs cost-bounded
 * depth-first searches, writes the straightened best route to pendingPoints and, in its finally
 * block, updates the cache for the segment keys and clears searching and busy. advanceToNextPoint
 * hands those points to the avatar one at a time. Every field is static, so all callers share one
 * search.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MoveController {

    public static int mode;

    /**
     * The segment keys are x_y strings that requestMove builds around the start and target; they
     * are reset to empty before each linked search.
     */
    public static String segmentKeyC;
    public static String segmentKeyD;
    public static String segmentKeyE;
    public static String segmentKeyF;
    /**
     * markBusy sets this, and only buildRoute's finally block clears it; requestMove polls it
     * after cancelling a search.
     */
    public static boolean busy;
    /**
     * Holds the route's points in travel order; advanceToNextPoint takes them from the front, and
     * requestMove and reset empty the list.
     */
    public static java.util.Vector pendingPoints = new java.util.Vector();
    public static String startKey;
    public static String endKey;
    /**
     * Both search loops run only while this is true, so clearing it from another thread ends them
     * at the next pop; buildRoute also returns at once while it is false.
     */
    public static boolean searching;
    public static Object lock = new Object();
    /**
     * Holds the target after snapping to a safe tile and nudging off the tile bounds; requestedX
     * and requestedY keep the raw request.
     */
    public static int targetX;
    public static int targetY;
    /**
     * Holds the avatar position at request time, snapped and nudged the same way as the target.
     */
    public static int startY;
    public static int startX;
    public static String segmentKeyA;
    public static String segmentKeyB;
    public static int requestedX;
    public static int requestedY;
    public static int levelIndex;
    
    /**
     * Depth-first search from startKey to endKey that improves bestRoute in place. Cost is the
     * summed distance between consecutive keys, and any partial route costing more than
     * bestRoute.index is dropped, so the incoming index is an upper bound. mode 1 to 5 follows the
     * up, right, down, left or extra list, 6 follows a shuffled copy of the full list, and any
     * other value follows the full list. Returns the number of pops.
     */
    public static int findPathByMode(ItemGroup2 bestRoute, String startKey, String endKey, int mode, int limit) {
        java.util.Vector queue = new java.util.Vector();
        int iterations = 0;
        queue.add(new ItemGroup2(0, startKey, new java.util.Vector()));
        // Hashtable.clone is shallow, so removing entries from the copy leaves effectCache intact
        // while the CellEntry objects stay shared.
        java.util.Hashtable cacheCopy = (java.util.Hashtable) GameClient.getInstance2().effectCache.clone();

        while (searching && queue.size() > 0) {
            iterations++;
            if (iterations > Integer.MAX_VALUE) {
                return iterations;
            }

            ItemGroup2 current = (ItemGroup2) queue.remove(queue.size() - 1);
            java.util.Vector visited = current.entries;
            visited.add(current.label);
            // A route longer than 100 keys ends the whole search, not just this branch.
            if (visited.size() > 100) {
                break;
            }
            if (visited.size() > 1) {
                Element tEnd = Element.parse((String) visited.get(visited.size() - 1));
                Element tStart = Element.parse((String) visited.get(visited.size() - 2));
                current.index += Util.distance(tEnd.x, tEnd.y, tStart.x, tStart.y);
                if (current.index > bestRoute.index) {
                    continue;
                }
            }

            // Because the cell is removed, each key expands at most once per call, through
            // whichever route pops it first, even if a cheaper route reaches it later.
            CellEntry cell = (CellEntry) cacheCopy.remove(current.label);
            if (cell == null) {
                continue;
            }
            java.util.Vector neighborList;
            switch (mode) {
                case 1:
                    neighborList = cell.neighborsUp;
                    break;
                case 2:
                    neighborList = cell.neighborsRight;
                    break;
                case 3:
                    neighborList = cell.neighborsDown;
                    break;
                case 4:
                    neighborList = cell.neighborsLeft;
                    break;
                case 5:
                    neighborList = cell.neighborsExtra;
                    break;
                case 6:
                    java.util.Vector shuffled = new java.util.Vector();
                    java.util.Vector pool = new java.util.Vector(cell.neighbors);
                    while (pool.size() > 0) {
                        shuffled.add((String) pool.remove(Util.randomInt(pool.size())));
                    }
                    neighborList = shuffled;
                    break;
                default:
                    neighborList = cell.neighbors;
                    break;
            }
            if (neighborList == null) {
                neighborList = cell.neighbors;
            }
            // The list is walked backwards, so the first neighbor is pushed last and therefore
            // popped and explored first.
            for (int j = neighborList.size() - 1; j >= 0; j--) {
                String neighborKey = (String) neighborList.get(j);
                // Reaching endKey adds the final hop's cost, and a strictly cheaper total makes
                // bestRoute hold this route's own Vector.
                if (neighborKey.equals(endKey)) {
                    visited.add(endKey);
                    Element tEnd2 = Element.parse((String) visited.get(visited.size() - 1));
                    Element tStart2 = Element.parse((String) visited.get(visited.size() - 2));
                    current.index += Util.distance(tEnd2.x, tEnd2.y, tStart2.x, tStart2.y);
                    if (current.index < bestRoute.index) {
                        bestRoute.index = current.index;
                        bestRoute.entries = current.entries;
                    }
                } else if (!visited.contains(neighborKey)) {
                    // Each child gets its own copy of the route, so branches keep separate
                    // histories, and the visited check stops cycles within one route.
                    queue.add(new ItemGroup2(current.index, neighborKey, new java.util.Vector(visited)));
                }
            }
        }
        return iterations;
    }

    /**
     * Each call launches a new WorkerTask thread; a failure to start is logged rather than thrown.
     */
    public static void startWorker() {
        try {
            new Thread(new WorkerTask()).start();
        } catch (Exception ex) {
            Util.logException(ex);
        }
    }

    /**
     * Cancels any running search and waits, polling every 5 ms, for busy to clear. Then it
     * prepares the start and end keys for a new search.
     */
    public static void requestMove(int mode, int x, int y) {
        if (searching) {
            searching = false;
            notifyWorker();
            while (busy) {
                Util.sleep(5L);
            }
        }

        pendingPoints.clear();
        levelIndex = GameClient.getInstance2().actionCode;
        MoveController.mode = mode;
        startX = Avatar.getInstance().x;
        startY = Avatar.getInstance().y;
        requestedX = x;
        requestedY = y;
        targetX = requestedX;
        targetY = requestedY;

        // While the avatar is holding, it heads straight to the raw target and no search runs.
        if (Avatar.getInstance().isHolding()) {
            Avatar.getInstance().currentPath = new Weapon(targetX, targetY, Avatar.getInstance().speed);
            return;
        }

        // When a safe tile exists near the start, it becomes the start, and the avatar is first
        // sent there on a reversed path with step 3, limited by pathRange.
        Element safeStart = Avatar.findSafeTile(startX, startY);
        if (safeStart != null) {
            startX = safeStart.x;
            startY = safeStart.y;
            Weapon entry = new Weapon(startX, startY, Avatar.getInstance().speed);
            entry.setLimit(entry.y, Avatar.pathRange);
            entry.step = 3;
            entry.reversed = true;
            Avatar.getInstance().currentPath = entry;
        }

        Element safeEnd = Avatar.findSafeTile(targetX, targetY);
        if (safeEnd != null) {
            targetX = safeEnd.x;
            targetY = safeEnd.y;
        }

        Element[] startTiles = GameClient.getInstance2().getTilesAt(startX, startY);
        Element[] endTiles = GameClient.getInstance2().getTilesAt(targetX, targetY);

        // When the first tiles that getTilesAt reports for the two ends match, the route is simply
        // start then target.
        if (startTiles[0].equals(endTiles[0])) {
            pendingPoints.add(Element.of(startX, startY));
            pendingPoints.add(Element.of(targetX, targetY));
            return;
        }

        segmentKeyA = segmentKeyB = segmentKeyC = segmentKeyD =
                      segmentKeyE = segmentKeyF = "";

        // When the start x equals a bound's x, the start moves one step inward, e.g. startX 40
        // with bounds at x 40 and 90 becomes 41.
        Element[] bounds = GameClient.getInstance2().getTilesInRect(startX, startY - 2, startX, startY + 2);
        if (bounds != null) {
            if (startX == bounds[0].x) {
                startX = startX + 1;
            }
            if (startX == bounds[1].x) {
                startX = startX - 1;
            }
            Element leftBound = bounds[0].copy();
            Element rightBound = bounds[1].copy();
            // Keys A and B both name the nudged start, keys E and F name the two bounds, and the
            // start is linked to each bound.
            segmentKeyA = startX + "_" + startY;
            segmentKeyE = (int) leftBound.x + "_" + (int) leftBound.y;
            GameClient.getInstance2().addTileLink(Element.of(startX, startY), leftBound, false);
            segmentKeyB = startX + "_" + startY;
            segmentKeyF = (int) rightBound.x + "_" + (int) rightBound.y;
            GameClient.getInstance2().addTileLink(Element.of(startX, startY), rightBound, false);
        }

        // The target is linked the other way round: each bound is linked to the target, keys C and
        // D name the bounds, and keys E and F are overwritten with the target key.
        bounds = GameClient.getInstance2().getTilesInRect(targetX, targetY - 2, targetX, targetY + 2);
        if (bounds != null) {
            if (targetX == bounds[0].x) {
                targetX = targetX + 1;
            }
            if (targetX == bounds[1].x) {
                targetX = targetX - 1;
            }
            Element leftBound = bounds[0].copy();
            Element rightBound = bounds[1].copy();
            segmentKeyC = (int) leftBound.x + "_" + (int) leftBound.y;
            segmentKeyE = targetX + "_" + targetY;
            GameClient.getInstance2().addTileLink(leftBound, Element.of(targetX, targetY), false);
            segmentKeyD = (int) rightBound.x + "_" + (int) rightBound.y;
            segmentKeyF = targetX + "_" + targetY;
            GameClient.getInstance2().addTileLink(rightBound, Element.of(targetX, targetY), false);
        }

        startKey = startX + "_" + startY;
        endKey = targetX + "_" + targetY;
        // searching is set before the notify, because buildRoute returns at once while it is
        // false.
        searching = true;
        notifyWorker();
    }
    
    /**
     * Appends the cheapest route found as straightened points. The finally block runs on every
     * exit, including the early return. It removes the segA and segB entries, adds keyE and keyF
     * as neighbors of the keyC and keyD cells, and clears searching and busy; any failure in those
     * cache updates is ignored.
     */
    public static void buildRoute(String startKey, String endKey, String segA, String segB,
                                   String keyC, String keyD, String keyE, String keyF) {
        try {
            if (!searching) {
                return;
            }
            ItemGroup2 bestRoute = new ItemGroup2(
                (GameClient.getInstance2().mapWidth + GameClient.getInstance2().mapHeight) * 3, "", new Vector());
            // The random-order passes stop after attempt 51 once a route exists, so 52 to 100 of
            // them run; the six fixed orders below then try to beat that route.
            for (int attempt = 0; attempt < 100; attempt++) {
                findPathByMode(bestRoute, startKey, endKey, 6, Integer.MAX_VALUE);
                if (attempt > 50 && bestRoute.entries.size() > 0) {
                    break;
                }
            }
            findPathByMode(bestRoute, startKey, endKey, 0, Integer.MAX_VALUE);
            findPathByMode(bestRoute, startKey, endKey, 1, Integer.MAX_VALUE);
            findPathByMode(bestRoute, startKey, endKey, 2, Integer.MAX_VALUE);
            findPathByMode(bestRoute, startKey, endKey, 3, Integer.MAX_VALUE);
            findPathByMode(bestRoute, startKey, endKey, 4, Integer.MAX_VALUE);
            findPathByMode(bestRoute, startKey, endKey, 5, Integer.MAX_VALUE);

            if (bestRoute.entries.size() > 0) {
                // Recompute the route length along straightened hops; it bounds the search below.
                java.util.Vector trimmed = new java.util.Vector();
                bestRoute.index = 0;
                int i = 0;

                while (i < bestRoute.entries.size()) {
                    // A failure on one point only skips that point.
                    try {
                        Element currentTile = Element.parse((String) bestRoute.entries.get(i));
                        trimmed.add((String) bestRoute.entries.get(i));
                        if (trimmed.size() > 1) {
                            Element prevTile = Element.parse((String) trimmed.get(trimmed.size() - 2));
                            bestRoute.index += Util.distance(currentTile.x, currentTile.y, prevTile.x, prevTile.y);
                        }
                        // Scans from the far end back to i + 2 for the farthest point reachable by
                        // one hop along the current x. On a hit, setting i to j - 1 makes the i++
                        // below skip every point in between.
                        for (int j = bestRoute.entries.size() - 1; j > i + 1; j--) {
                            Element nextTile = Element.parse((String) bestRoute.entries.get(j));
                            // A point with no greater y, and less than 80 away in y, qualifies
                            // only when getTilesAt reports the same first tile for both points.
                            if (nextTile.y <= currentTile.y && (int) currentTile.y - (int) nextTile.y < 80) {
                                Element tileA = GameClient.getInstance2().getTilesAt(currentTile.x, currentTile.y)[0];
                                Element tileB = GameClient.getInstance2().getTilesAt((int) nextTile.x, (int) nextTile.y)[0];
                                if (!tileB.equals(tileA)) {
                                    continue;
                                }
                                trimmed.add((int) currentTile.x + "_" + (int) nextTile.y);
                                i = j - 1;
                                bestRoute.index += Util.distance(currentTile.x, currentTile.y, currentTile.x, (int) nextTile.y);
                                break;
                            } else if (nextTile.y > currentTile.y) {
                                Element tileLeft = GameClient.getInstance2().getTilesAt((int) currentTile.x - 1, (int) currentTile.y)[0];
                                Element tileTarget = GameClient.getInstance2().getTilesAt((int) nextTile.x, (int) nextTile.y)[0];
                                if (tileTarget.equals(tileLeft) || currentTile.x == nextTile.x) {
                                    trimmed.add((int) currentTile.x + "_" + (int) nextTile.y);
                                    i = j - 1;
                                    bestRoute.index += Util.distance(currentTile.x, currentTile.y, currentTile.x, (int) nextTile.y);
                                    break;
                                }
                                Element tileRight = GameClient.getInstance2().getTilesAt((int) currentTile.x + 1, (int) currentTile.y)[0];
                                if (tileTarget.equals(tileRight)) {
                                    trimmed.add((int) currentTile.x + "_" + (int) nextTile.y);
                                    i = j - 1;
                                    bestRoute.index += Util.distance(currentTile.x, currentTile.y, currentTile.x, (int) nextTile.y);
                                    break;
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                    i++;
                }
            }

            // Here bestRoute.index holds the straightened length. This pass reads cells without
            // consuming them and replaces the route only with a strictly cheaper one.
            findPath(bestRoute, startKey, endKey, 0, Integer.MAX_VALUE);

            // Uses the same straightening as above but emits points, e.g.
            // (10,50),(10,40),(12,30),(15,20) with matching tiles at (10,50) and (15,20) yields
            // (10,50),(10,20),(15,20). An exception leaves the points added so far.
            int idx = 0;
            while (idx < bestRoute.entries.size()) {
                Element currentTile = Element.parse((String) bestRoute.entries.get(idx));
                pendingPoints.add(currentTile);
                for (int j = bestRoute.entries.size() - 1; j > idx + 1; j--) {
                    Element nextTile = Element.parse((String) bestRoute.entries.get(j));
                    if (nextTile.y <= currentTile.y && (int) currentTile.y - (int) nextTile.y < 80) {
                        Element tileA = GameClient.getInstance2().getTilesAt(currentTile.x, currentTile.y)[0];
                        Element tileB = GameClient.getInstance2().getTilesAt((int) nextTile.x, (int) nextTile.y)[0];
                        if (tileB.equals(tileA)) {
                            pendingPoints.add(Element.of((int) currentTile.x, (int) nextTile.y));
                            idx = j - 1;
                            break;
                        }
                    } else if (nextTile.y > currentTile.y) {
                        Element tileLeft = GameClient.getInstance2().getTilesAt((int) currentTile.x - 1, (int) currentTile.y)[0];
                        Element tileTarget = GameClient.getInstance2().getTilesAt((int) nextTile.x, (int) nextTile.y)[0];
                        if (tileTarget.equals(tileLeft) || currentTile.x == nextTile.x) {
                            pendingPoints.add(Element.of((int) currentTile.x, (int) nextTile.y));
                            idx = j - 1;
                            break;
                        }
                        Element tileRight = GameClient.getInstance2().getTilesAt((int) currentTile.x + 1, (int) currentTile.y)[0];
                        if (tileTarget.equals(tileRight)) {
                            pendingPoints.add(Element.of((int) currentTile.x, (int) nextTile.y));
                            idx = j - 1;
                            break;
                        }
                    }
                }
                idx++;
            }
        } catch (Exception ex) {
        } finally {
            if (segA != null) {
                try {
                    GameClient.getInstance2().effectCache.remove(segA);
                    GameClient.getInstance2().effectCache.remove(segB);
                    ((CellEntry) GameClient.getInstance2().effectCache.get(keyC)).addNeighbor(keyE);
                    ((CellEntry) GameClient.getInstance2().effectCache.get(keyD)).addNeighbor(keyF);
                } catch (Exception ex) {}
            }
            // busy is cleared last, after the cache updates, so a waiting requestMove resumes only
            // once they are done.
            searching = false;
            busy = false;
        }
    }
    
    /**
     * Sets the flag that requestMove waits on; the argument is ignored and the result is always
     * true.
     */
    public static boolean markBusy(boolean unused) {
        busy = true;
        return true;
    }
    
    /**
     * Runs the same cost-bounded depth-first search as findPathByMode, but always over the full
     * neighbor list. Cells are read from the copy without being removed, so a key can expand again
     * along another route. The 100-key cap, the cost bound and the per-route visited check are
     * what end the search.
     */
    public static int findPath(ItemGroup2 bestRoute, String startKey, String endKey, int mode, int limit) {
        Vector queue = new Vector();
        int iterations = 0;
        queue.add(new ItemGroup2(0, startKey, new Vector()));
        Hashtable cacheCopy = (Hashtable) GameClient.getInstance2().effectCache.clone();

        while (searching && queue.size() > 0) {
            iterations++;
            if (iterations > Integer.MAX_VALUE) {
                return iterations;
            }

            ItemGroup2 current = (ItemGroup2) queue.remove(queue.size() - 1);
            Vector visited = current.entries;
            visited.add(current.label);
            if (visited.size() > 100) {
                break;
            }
            if (visited.size() > 1) {
                Element tEnd = Element.parse((String) visited.get(visited.size() - 1));
                Element tStart = Element.parse((String) visited.get(visited.size() - 2));
                current.index += Util.distance(tEnd.x, tEnd.y, tStart.x, tStart.y);
                if (current.index > bestRoute.index) {
                    continue;
                }
            }

            CellEntry cell = (CellEntry) cacheCopy.get(current.label);
            if (cell == null) {
                continue;
            }
            Vector neighborList = cell.neighbors;
            for (int j = neighborList.size() - 1; j >= 0; j--) {
                String neighborKey = (String) neighborList.get(j);
                if (neighborKey.equals(endKey)) {
                    visited.add(endKey);
                    Element tEnd2 = Element.parse((String) visited.get(visited.size() - 1));
                    Element tStart2 = Element.parse((String) visited.get(visited.size() - 2));
                    current.index += Util.distance(tEnd2.x, tEnd2.y, tStart2.x, tStart2.y);
                    if (current.index < bestRoute.index) {
                        bestRoute.index = current.index;
                        bestRoute.entries = current.entries;
                    }
                } else if (!visited.contains(neighborKey)) {
                    queue.add(new ItemGroup2(current.index, neighborKey, new Vector(visited)));
                }
            }
        }
        return iterations;
    }

    /**
     * Stops any search, drops the queued points and wakes the worker; unlike requestMove, it does
     * not wait for busy to clear.
     */
    public static void reset() {
        searching = false;
        pendingPoints.clear();
        notifyWorker();
    }
    /**
     * Acts only when points remain and the avatar has no currentPath, so repeated calls advance
     * one point each time the path is cleared. A point on a blocked cell is replaced by
     * worldMap.getTileAt's result.
     */
    public static void advanceToNextPoint() {
        if (pendingPoints.size() > 0 && Avatar.getInstance().currentPath == null) {
            Element target = (Element) pendingPoints.firstElement();
            pendingPoints.remove(target);
            if (GameClient.getInstance2().worldMap.isBlocked((int) target.x, (int) target.y)) {
                target = GameClient.getInstance2().worldMap.getTileAt((int) target.x, (int) target.y);
            }

            Weapon route = new Weapon(target.x, target.y,
                                    Avatar.getInstance().speed, Avatar.getInstance().speed);

            // Within 3 units on both axes, the avatar is placed on the point and no path is set,
            // so the next call moves on to the following point.
            if (Util.abs(route.x - (int) Avatar.getInstance().x) < 3 &&
                    Util.abs(route.y - (int) Avatar.getInstance().y) < 3) {
                Avatar.getInstance().x = route.x;
                Avatar.getInstance().y = route.y;
                return;
            }

            Avatar.getInstance().faceTarget(route);
            boolean blocked = false;
            // Probes 3 units sideways toward the target, and a safe tile found there counts as
            // blocked.
            int checkX = (target.x > Avatar.getInstance().x) ? 3 : -3;
            if (Avatar.findSafeTile((int)(Avatar.getInstance().x + checkX), (int) Avatar.getInstance().y) != null) {
                blocked = true;
            }

            // A blocked side step or a vertical gap over 5 gives a two-stage route: a first stage
            // at the avatar's x, then a waypoint to the point.
            if (blocked || Util.abs(target.y - (int) Avatar.getInstance().y) > 5) {
                // When the target y is smaller, the first stage goes to the target's y, or only
                // pathRange from the avatar when the horizontal gap exceeds pathRange.
                if (target.y < (int) Avatar.getInstance().y) {
                    route.x = Avatar.getInstance().x;
                    if (Util.abs(target.x - (int) Avatar.getInstance().x) > Avatar.pathRange) {
                        route.y = (short)((int) Avatar.getInstance().y - Avatar.pathRange);
                    }
                    route.setLimit((int) Avatar.getInstance().y, Avatar.pathRange);
                    SoundManager.getInstance().playBattleSound(Avatar.getInstance());
                    route.waypoints.add(new Weapon(target.x, target.y,
                        Avatar.getInstance().speed, Avatar.getInstance().speed));
                } else {
                    route.reversed = true;
                    // From (100,200), the target (160,240) gives dx 60, which is within 70 and
                    // within 2 × 40, so the route stays at the avatar with limit 5 even when
                    // blocked; (180,240) blocked does not.
                    if (!blocked || (Util.abs(target.x - (int) Avatar.getInstance().x) <= 70 &&
                        Util.abs(target.x - (int) Avatar.getInstance().x) <=
                        Util.abs(target.y - (int) Avatar.getInstance().y) * 2)) {
                        route.x = Avatar.getInstance().x;
                        route.y = Avatar.getInstance().y;
                        route.setLimit((int) Avatar.getInstance().y, 5);
                        Weapon waypoint = new Weapon(target.x, target.y,
                            Avatar.getInstance().speed, Avatar.getInstance().speed);
                        // A waypoint on a blocked cell is moved 10 units toward smaller x.
                        if (GameClient.getInstance2().worldMap.isBlocked((int) waypoint.x, (int) waypoint.y)) {
                            waypoint.x -= 10;
                        }
                        route.waypoints.add(waypoint);
                    } else {
                        // The first stage heads pathRange toward smaller y with limit 20 before
                        // the waypoint.
                        route.x = Avatar.getInstance().x;
                        route.y = (short)((int) Avatar.getInstance().y - Avatar.pathRange);
                        route.setLimit((int) Avatar.getInstance().y, 20);
                        route.waypoints.add(new Weapon(target.x, target.y,
                            Avatar.getInstance().speed, Avatar.getInstance().speed));
                    }
                }
            }
            Avatar.getInstance().currentPath = route;
        }
    }

    public static boolean hasPendingPoints() {
        return pendingPoints.size() > 0;
    }

    public static Object getLock() { return lock; }
    /**
     * These getters return the keys in the same order as buildRoute's parameters.
     */
    public static String getStartKey() { return startKey; }
    public static String getEndKey() { return endKey; }
    public static String getSegmentKeyA() { return segmentKeyA; }
    public static String getSegmentKeyB() { return segmentKeyB; }
    public static String getSegmentKeyC() { return segmentKeyC; }
    public static String getSegmentKeyD() { return segmentKeyD; }
    public static String getSegmentKeyE() { return segmentKeyE; }
    public static String getSegmentKeyF() { return segmentKeyF; }

    /**
     * notify must run while holding lock's monitor, or it throws IllegalMonitorStateException, and
     * it wakes at most one waiting thread.
     */
    public static void notifyWorker() {
        Object sync = lock;
        synchronized (sync) {
            lock.notify();
        }
    }
}
