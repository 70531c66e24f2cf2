// native-lib: the pipe detector behind com.drarivan.pipetracker.JNIHelper.detectPipe.
//
// Warm pipes are the pixels clearly warmer than the floor around them (the median temperature of
// their part of the frame) by a margin. The warm areas are closed, cleared of specks and thinned to centre lines. Each
// connected centre-line network becomes a tree of Nodes: its ends, junctions and bends (knees) are
// the nodes, the centre line between two of them being simplified into straight pieces, and each
// parent-child link is one straight pipe. The pipes are drawn into the given RGBA Mat.

#include <jni.h>

#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

#include <algorithm>
#include <cmath>
#include <queue>
#include <vector>

namespace {

// A pipe is at least this much warmer than the floor (in the frame's unit) ...
const double MIN_CONTRAST = 1.5;
// ... and stands out by this many times the floor's own spread.
const double NOISE_FACTOR = 4.0;
// Warm areas smaller than this many pixels are specks.
const int MIN_AREA = 10;
// A centre line that strays less than the pipe's half width, and at least this many pixels, from a
// straight piece is straight.
const double BEND_TOLERANCE = 2.0;

// The eight neighbours, clockwise from north.
const int DY[8] = {-1, -1, 0, 1, 1, 1, 0, -1};
const int DX[8] = {0, 1, 1, 1, 0, -1, -1, -1};

double median(std::vector<double> v)
{
    size_t mid = v.size() / 2;
    std::nth_element(v.begin(), v.begin() + mid, v.end());
    return v[mid];
}

// Neighbour count and number of 0->1 steps around a pixel (which must not lie on the border).
void neighbourhood(const cv::Mat &m, int y, int x, int &count, int &crossings, int p[8])
{
    count = crossings = 0;
    for (int i = 0; i < 8; i++)
        p[i] = m.at<uchar>(y + DY[i], x + DX[i]) != 0;
    for (int i = 0; i < 8; i++) {
        count += p[i];
        crossings += !p[i] && p[(i + 1) % 8];
    }
}

// Zhang-Suen thinning of a 0/1 image whose border is 0.
void thin(cv::Mat &m)
{
    cv::Mat marker(m.size(), CV_8U);
    bool changed = true;
    while (changed) {
        changed = false;
        for (int pass = 0; pass < 2; pass++) {
            marker.setTo(0);
            for (int y = 1; y < m.rows - 1; y++)
                for (int x = 1; x < m.cols - 1; x++) {
                    if (!m.at<uchar>(y, x))
                        continue;
                    int p[8], count, crossings;
                    neighbourhood(m, y, x, count, crossings, p);
                    int c1 = pass == 0 ? p[0] * p[2] * p[4] : p[0] * p[2] * p[6];
                    int c2 = pass == 0 ? p[2] * p[4] * p[6] : p[0] * p[4] * p[6];
                    if (crossings == 1 && count >= 2 && count <= 6 && !c1 && !c2)
                        marker.at<uchar>(y, x) = 1;
                }
            if (cv::countNonZero(marker)) {
                m.setTo(0, marker);
                changed = true;
            }
        }
    }
}

// The centre lines as clusters of node pixels (ends and junctions) and the traces (pipes) that
// run between them.
struct Trace {
    int from, to;  // clusters; to == from for a loop, -1 for a dead end or a ring without nodes
    std::vector<cv::Point> path;
};

struct Skeleton {
    cv::Mat clusters, visited, starts;  // starts: the first pixel of each branch, by cluster
    std::vector<std::vector<cv::Point>> clusterPixels;
    std::vector<cv::Point> position;  // each cluster's pixel nearest to its centre
    std::vector<int> links;           // trace ends at each cluster
    std::vector<Trace> traces;
};

int adjacentCluster(const Skeleton &s, cv::Point p, int except)
{
    for (int i = 0; i < 8; i++) {
        int c = s.clusters.at<int>(p.y + DY[i], p.x + DX[i]);
        if (c && c != except)
            return c;
    }
    return 0;
}

// Follows a centre line from r (next to cluster c, or -1) until it meets another cluster or ends.
Trace walk(const cv::Mat &skel, Skeleton &s, cv::Point r, int c)
{
    Trace t = {c, -1, std::vector<cv::Point>(1, r)};
    cv::Point cur = r;
    for (;;) {
        int other = adjacentCluster(s, cur, c);
        if (other) {
            t.to = other;
            return t;
        }
        bool moved = false;
        for (int k = 0; k < 8 && !moved; k++) {
            int i = (k < 4) ? 2 * k : 2 * (k - 4) + 1;  // straight steps first
            cv::Point next(cur.x + DX[i], cur.y + DY[i]);
            if (skel.at<uchar>(next) && !s.clusters.at<int>(next) && !s.visited.at<uchar>(next)) {
                s.visited.at<uchar>(next) = 1;
                t.path.push_back(next);
                cur = next;
                moved = true;
            }
        }
        if (!moved) {
            // back beside where it began: a loop
            for (int i = 0; i < 8 && c > 0; i++) {
                cv::Point p(cur.x + DX[i], cur.y + DY[i]);
                if (s.clusters.at<int>(p) == c || s.starts.at<int>(p) == c)
                    t.to = c;
            }
            return t;
        }
    }
}

void analyse(const cv::Mat &skel, Skeleton &s)
{
    cv::Mat nodes = cv::Mat::zeros(skel.size(), CV_8U);
    for (int y = 1; y < skel.rows - 1; y++)
        for (int x = 1; x < skel.cols - 1; x++) {
            if (!skel.at<uchar>(y, x))
                continue;
            int p[8], count, crossings;
            neighbourhood(skel, y, x, count, crossings, p);
            if (crossings <= 1 || crossings >= 3)
                nodes.at<uchar>(y, x) = 1;
        }
    int n = cv::connectedComponents(nodes, s.clusters, 8, CV_32S);
    s.clusterPixels.assign(n, std::vector<cv::Point>());
    for (int y = 0; y < skel.rows; y++)
        for (int x = 0; x < skel.cols; x++)
            if (s.clusters.at<int>(y, x))
                s.clusterPixels[s.clusters.at<int>(y, x)].push_back(cv::Point(x, y));
    s.position.assign(n, cv::Point());
    for (int c = 1; c < n; c++) {
        cv::Point2d centre(0, 0);
        for (cv::Point p : s.clusterPixels[c])
            centre += cv::Point2d(p) / (double) s.clusterPixels[c].size();
        double best = 1e30;
        for (cv::Point p : s.clusterPixels[c])
            if (cv::norm(cv::Point2d(p) - centre) < best) {
                best = cv::norm(cv::Point2d(p) - centre);
                s.position[c] = p;
            }
    }
    // from each cluster, every branch leaving it; the starts are marked first so that no walk
    // slips into a neighbouring branch
    s.visited = cv::Mat::zeros(skel.size(), CV_8U);
    s.starts = cv::Mat::zeros(skel.size(), CV_32S);
    s.traces.clear();
    for (int c = 1; c < n; c++) {
        std::vector<cv::Point> starts;
        for (cv::Point q : s.clusterPixels[c])
            for (int i = 0; i < 8; i++) {
                cv::Point r(q.x + DX[i], q.y + DY[i]);
                if (skel.at<uchar>(r) && !s.clusters.at<int>(r) && !s.visited.at<uchar>(r)) {
                    s.visited.at<uchar>(r) = 1;
                    s.starts.at<int>(r) = c;
                    starts.push_back(r);
                }
            }
        for (cv::Point r : starts)
            s.traces.push_back(walk(skel, s, r, c));
    }
    // rings without ends or junctions
    for (int y = 1; y < skel.rows - 1; y++)
        for (int x = 1; x < skel.cols - 1; x++)
            if (skel.at<uchar>(y, x) && !s.clusters.at<int>(y, x) && !s.visited.at<uchar>(y, x)) {
                s.visited.at<uchar>(y, x) = 1;
                s.traces.push_back(walk(skel, s, cv::Point(x, y), -1));
            }
    s.links.assign(n, 0);
    for (const Trace &t : s.traces) {
        if (t.from > 0)
            s.links[t.from]++;
        if (t.to > 0)
            s.links[t.to]++;
    }
}

// Removes the short spurs that thinning leaves at pipe ends and junctions. Returns whether any
// was removed.
bool prune(cv::Mat &skel, const Skeleton &s, const cv::Mat &dist)
{
    bool any = false;
    for (const Trace &t : s.traces) {
        if (t.from <= 0 || t.to <= 0 || t.from == t.to)
            continue;
        int a = t.from, b = t.to;
        if (s.links[a] != 1)
            std::swap(a, b);
        if (s.links[a] != 1 || s.links[b] < 3)
            continue;
        // a is an end, b a junction; a spur is no longer than the pipe is wide there
        float halfWidth = dist.at<float>(s.position[b]);
        if (t.path.size() + s.clusterPixels[a].size() <= 2 * halfWidth + 1) {
            for (cv::Point p : t.path)
                skel.at<uchar>(p) = 0;
            for (cv::Point p : s.clusterPixels[a])
                skel.at<uchar>(p) = 0;
            any = true;
        }
    }
    return any;
}

// Adds the pipe from node a along path to node b as a chain of straight pieces: each bend
// becomes a node.
void addPipe(std::vector<cv::Point> &pos, std::vector<std::pair<int, int>> &edges, int a, int b, std::vector<cv::Point> path,
             const cv::Mat &dist)
{
    std::vector<cv::Point> corners;
    double halfWidth = 0;
    for (cv::Point p : path)
        halfWidth += dist.at<float>(p) / path.size();
    path.insert(path.begin(), pos[a]);
    path.push_back(pos[b]);
    cv::approxPolyDP(path, corners, std::max(BEND_TOLERANCE, halfWidth), false);
    for (size_t i = 1; i + 1 < corners.size(); i++) {
        pos.push_back(corners[i]);
        edges.push_back(std::make_pair(a, (int) pos.size() - 1));
        a = pos.size() - 1;
    }
    edges.push_back(std::make_pair(a, b));
}

struct TreeNode {
    cv::Point position;
    std::vector<int> children;
};

// Builds a tree for each connected network of the graph: the root is its first end in raster
// order (any node when it has no end); an edge that closes a loop ends in a leaf at the same place.
std::vector<std::vector<TreeNode>> buildTrees(const std::vector<cv::Point> &pos, const std::vector<std::pair<int, int>> &edges)
{
    size_t n = pos.size();
    std::vector<std::vector<int>> incident(n);
    for (size_t e = 0; e < edges.size(); e++) {
        incident[edges[e].first].push_back(e);
        incident[edges[e].second].push_back(e);
    }
    std::vector<bool> seen(n, false), used(edges.size(), false);
    std::vector<std::vector<TreeNode>> trees;
    for (size_t start = 0; start < n; start++) {
        if (seen[start] || incident[start].empty())
            continue;
        // the network's members, then its root
        std::vector<int> members(1, start);
        seen[start] = true;
        for (size_t i = 0; i < members.size(); i++)
            for (int e : incident[members[i]]) {
                int other = edges[e].first == members[i] ? edges[e].second : edges[e].first;
                if (!seen[other]) {
                    seen[other] = true;
                    members.push_back(other);
                }
            }
        int root = start;
        for (int m : members)
            if (incident[m].size() == 1 && (incident[root].size() != 1 || pos[m].y < pos[root].y ||
                                            (pos[m].y == pos[root].y && pos[m].x < pos[root].x)))
                root = m;
        std::vector<TreeNode> tree;
        std::vector<int> treeIndex(n, -1);
        std::queue<int> queue;
        tree.push_back({pos[root], {}});
        treeIndex[root] = 0;
        queue.push(root);
        while (!queue.empty()) {
            int u = queue.front();
            queue.pop();
            for (int e : incident[u]) {
                if (used[e])
                    continue;
                used[e] = true;
                int other = edges[e].first == u ? edges[e].second : edges[e].first;
                int child = tree.size();
                tree.push_back({pos[other], {}});
                tree[treeIndex[u]].children.push_back(child);
                if (treeIndex[other] < 0) {
                    treeIndex[other] = child;
                    queue.push(other);
                }
            }
        }
        trees.push_back(tree);
    }
    return trees;
}

struct JavaNodes {
    jclass pointClass, arrayListClass, nodeClass, listClass;
    jmethodID pointInit, arrayListInit, nodeInit, addChild, listAdd;
};

jobject makeNode(JNIEnv *env, const JavaNodes &j, const std::vector<TreeNode> &tree, int i)
{
    jobject point = env->NewObject(j.pointClass, j.pointInit, tree[i].position.x, tree[i].position.y);
    jobject children = env->NewObject(j.arrayListClass, j.arrayListInit);
    jobject node = env->NewObject(j.nodeClass, j.nodeInit, point, children);
    env->DeleteLocalRef(point);
    env->DeleteLocalRef(children);
    for (int c : tree[i].children) {
        jobject child = makeNode(env, j, tree, c);
        env->CallVoidMethod(node, j.addChild, child);
        env->DeleteLocalRef(child);
    }
    return node;
}

} // namespace

extern "C" JNIEXPORT jboolean JNICALL
Java_com_drarivan_pipetracker_JNIHelper_detectPipe(JNIEnv *env, jclass, jdoubleArray thermalPixels,
                                                   jint height, jint width, jint, jint,
                                                   jlong vectorAddress, jobject linesToDraw)
{
    if (height <= 0 || width <= 0 || env->GetArrayLength(thermalPixels) < height * width)
        return JNI_FALSE;
    cv::Mat &out = *reinterpret_cast<cv::Mat *>(vectorAddress);
    if (out.rows != height || out.cols != width || out.type() != CV_8UC4)
        out.create(height, width, CV_8UC4);
    out.setTo(cv::Scalar::all(0));

    // the frame, row by row, and the floor level around each pixel: the median of each of a few
    // cells, spread smoothly over the frame
    cv::Mat temps(height, width, CV_64F);
    env->GetDoubleArrayRegion(thermalPixels, 0, height * width, temps.ptr<double>());
    int cellsY = std::max(1, std::min(4, height / 16)), cellsX = std::max(1, std::min(4, width / 16));
    cv::Mat cells(cellsY, cellsX, CV_64F), floor, warm;
    for (int cy = 0; cy < cellsY; cy++)
        for (int cx = 0; cx < cellsX; cx++) {
            std::vector<double> values;
            for (int y = cy * height / cellsY; y < (cy + 1) * height / cellsY; y++)
                for (int x = cx * width / cellsX; x < (cx + 1) * width / cellsX; x++)
                    if (!std::isnan(temps.at<double>(y, x)))
                        values.push_back(temps.at<double>(y, x));
            if (values.empty())
                return JNI_FALSE;
            cells.at<double>(cy, cx) = median(values);
        }
    cv::resize(cells, floor, temps.size(), 0, 0, cv::INTER_LINEAR);

    // warm: above the floor by a clear margin, and by more than the floor's own spread
    cv::Mat above = temps - floor;
    std::vector<double> deviations;
    for (int i = 0; i < height * width; i++)
        if (!std::isnan(above.ptr<double>()[i]))
            deviations.push_back(std::fabs(above.ptr<double>()[i]));
    double spread = 1.4826 * median(deviations);
    warm = above > std::max(MIN_CONTRAST, NOISE_FACTOR * spread);

    // closed and without specks
    cv::morphologyEx(warm, warm, cv::MORPH_CLOSE, cv::getStructuringElement(cv::MORPH_RECT, cv::Size(3, 3)));
    cv::Mat areaLabels, stats, centroids;
    int numAreas = cv::connectedComponentsWithStats(warm, areaLabels, stats, centroids, 8, CV_32S);
    int minArea = std::max(MIN_AREA, height * width / 2000);
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            if (stats.at<int>(areaLabels.at<int>(y, x), cv::CC_STAT_AREA) < minArea)
                warm.at<uchar>(y, x) = 0;

    // centre lines, with a one pixel border of background
    cv::Mat padded, dist, skel;
    cv::copyMakeBorder(warm, padded, 1, 1, 1, 1, cv::BORDER_CONSTANT, cv::Scalar(0));
    cv::distanceTransform(padded, dist, cv::DIST_L2, 3);
    skel = padded / 255;
    thin(skel);
    Skeleton s;
    for (int round = 0; round < 5; round++) {
        analyse(skel, s);
        if (!prune(skel, s, dist))
            break;
    }

    // the graph: clusters and bends are nodes, the straight pieces of traces are edges; a loop
    // gets a node half way round
    std::vector<cv::Point> pos = s.position;
    std::vector<std::pair<int, int>> edges;
    for (Trace &t : s.traces) {
        int from = t.from;
        if (from < 0) {
            if (t.path.size() < 4)
                continue;
            // a ring starts at one of its bends
            std::vector<cv::Point> corners;
            cv::approxPolyDP(t.path, corners, BEND_TOLERANCE, true);
            std::rotate(t.path.begin(), std::find(t.path.begin(), t.path.end(), corners[0]), t.path.end());
            from = pos.size();
            pos.push_back(t.path[0]);
        }
        if (t.to == from || t.from < 0) {
            if (t.path.size() < 4)
                continue;
            size_t half = t.path.size() / 2;
            pos.push_back(t.path[half]);
            int mid = pos.size() - 1;
            addPipe(pos, edges, from, mid, std::vector<cv::Point>(t.path.begin(), t.path.begin() + half), dist);
            addPipe(pos, edges, mid, from, std::vector<cv::Point>(t.path.begin() + half + 1, t.path.end()), dist);
        } else if (t.to < 0) {
            pos.push_back(t.path.back());
            addPipe(pos, edges, from, pos.size() - 1, t.path, dist);
        } else {
            addPipe(pos, edges, from, t.to, t.path, dist);
        }
    }
    for (cv::Point &p : pos)
        p -= cv::Point(1, 1);
    std::vector<std::vector<TreeNode>> trees = buildTrees(pos, edges);

    // draw the warm areas that hold a pipe, and their centre lines
    std::vector<bool> drawn(numAreas, false);
    for (const std::vector<TreeNode> &tree : trees)
        drawn[areaLabels.at<int>(tree[0].position)] = true;
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            if (warm.at<uchar>(y, x) && drawn[areaLabels.at<int>(y, x)])
                out.at<cv::Vec4b>(y, x) = skel.at<uchar>(y + 1, x + 1) ? cv::Vec4b(255, 255, 0, 255) : cv::Vec4b(255, 96, 0, 255);

    if (linesToDraw != nullptr) {
        JavaNodes j;
        j.pointClass = env->FindClass("android/graphics/Point");
        j.arrayListClass = env->FindClass("java/util/ArrayList");
        j.nodeClass = env->FindClass("com/drarivan/pipetracker/Node");
        j.listClass = env->FindClass("java/util/List");
        if (env->ExceptionCheck())
            return JNI_FALSE;
        j.pointInit = env->GetMethodID(j.pointClass, "<init>", "(II)V");
        j.arrayListInit = env->GetMethodID(j.arrayListClass, "<init>", "()V");
        j.nodeInit = env->GetMethodID(j.nodeClass, "<init>", "(Landroid/graphics/Point;Ljava/util/List;)V");
        j.addChild = env->GetMethodID(j.nodeClass, "addChild", "(Lcom/drarivan/pipetracker/Node;)V");
        j.listAdd = env->GetMethodID(j.listClass, "add", "(Ljava/lang/Object;)Z");
        for (const std::vector<TreeNode> &tree : trees) {
            jobject root = makeNode(env, j, tree, 0);
            env->CallBooleanMethod(linesToDraw, j.listAdd, root);
            env->DeleteLocalRef(root);
        }
    }
    return trees.empty() ? JNI_FALSE : JNI_TRUE;
}
