// Stand-in for com.google.firebase.appindexing.Action (Firebase App Indexing, not in the build):
// a user action on a piece of content, e.g. viewing a page. Two actions are equal when their type,
// name and url are.
package com.google.firebase.appindexing;

import java.util.Objects;

public final class Action {
    private final String type;
    private final String name;
    private final String url;

    /**
     * Actions are made with com.google.firebase.appindexing.builders.Actions.
     */
    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    // Not in the real API: what a test reads back.

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Action)) {
            return false;
        }
        Action other = (Action) o;
        return Objects.equals(type, other.type) && Objects.equals(name, other.name)
                && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name, url);
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", name=" + name + ", url=" + url + "}";
    }
}
