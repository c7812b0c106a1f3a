// Stand-in for the Batch SDK class com.batch.android.BatchUserDataEditor (not served by Maven
// Central). Changes are staged and applied to the in-memory user data on save(); nothing is sent.
package com.batch.android;

import java.util.ArrayList;
import java.util.List;

public class BatchUserDataEditor {
    private final List<Runnable> changes = new ArrayList<>();

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor setIdentifier(final String identifier) {
        changes.add(() -> Batch.User.identifier = identifier);
        return this;
    }

    public BatchUserDataEditor addTag(final String collection, final String tag) {
        changes.add(() -> Batch.User.tagsOf(collection).add(tag));
        return this;
    }

    public BatchUserDataEditor removeTag(final String collection, final String tag) {
        changes.add(() -> Batch.User.tagsOf(collection).remove(tag));
        return this;
    }

    public BatchUserDataEditor setAttribute(final String key, final String value) {
        changes.add(() -> Batch.User.attributes.put(key, value));
        return this;
    }

    public BatchUserDataEditor removeAttribute(final String key) {
        changes.add(() -> Batch.User.attributes.remove(key));
        return this;
    }

    public BatchUserDataEditor clearAttributes() {
        changes.add(Batch.User.attributes::clear);
        return this;
    }

    public void save() {
        synchronized (Batch.User.class) {
            for (Runnable change : changes) {
                change.run();
            }
        }
        changes.clear();
    }
}
