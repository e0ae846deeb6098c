/*
 * Part of the stand-in for Firebase's Firestore SDK, which no registry here serves: builds and
 * checks the slash paths of collections (odd number of segments) and documents (even number), as
 * Firestore's ResourcePath does. Empty segments are dropped. The Storage stand-in joins and names
 * its paths with join and lastSegment too.
 */
package com.google.firebase.firestore;

public final class Paths {

    private Paths() {
    }

    static String collection(String parent, String relative) {
        String path = join(parent, relative, "collection");
        int count = count(path);
        if (count % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have"
                    + " an odd number of segments, but " + path + " has " + count);
        }
        return path;
    }

    static String document(String parent, String relative) {
        String path = join(parent, relative, "document");
        int count = count(path);
        if (count % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have"
                    + " an even number of segments, but " + path + " has " + count);
        }
        return path;
    }

    public static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The parent path with the relative path's segments after it; kind names the path when it is null. */
    public static String join(String parent, String relative, String kind) {
        if (relative == null) {
            throw new NullPointerException("Provided " + kind + " path must not be null.");
        }
        StringBuilder path = new StringBuilder(parent);
        for (String segment : relative.split("/")) {
            // Empty segments are skipped here; Firestore throws IllegalArgumentException for a
            // path containing //.
            if (!segment.isEmpty()) {
                if (path.length() > 0) {
                    path.append('/');
                }
                path.append(segment);
            }
        }
        return path.toString();
    }

    private static int count(String path) {
        if (path.isEmpty()) {
            return 0;
        }
        int count = 1;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                count++;
            }
        }
        return count;
    }
}
