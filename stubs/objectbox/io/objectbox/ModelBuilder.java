// Stand-in for io.objectbox.ModelBuilder (ObjectBox 2.9.1; the native store is not served on Arm64).
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Builds the model bytes handed to BoxStoreBuilder. The stand-in writes one text line per call
 * ("entity NAME", "property NAME TYPE", "id ID UID", ...); BoxStore reads the entity names back
 * to check that every registered entity is part of the model.
 */
public class ModelBuilder {
    private final StringBuilder text = new StringBuilder();

    private void line(String... parts) {
        text.append(String.join(" ", parts)).append('\n');
    }

    public EntityBuilder entity(String name) {
        line("entity", name);
        return new EntityBuilder();
    }

    public ModelBuilder lastEntityId(int id, long uid) {
        line("lastEntityId", String.valueOf(id), String.valueOf(uid));
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        line("lastIndexId", String.valueOf(id), String.valueOf(uid));
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        line("lastRelationId", String.valueOf(id), String.valueOf(uid));
        return this;
    }

    public byte[] build() {
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        EntityBuilder() {
        }

        public EntityBuilder id(int id, long uid) {
            line(" id", String.valueOf(id), String.valueOf(uid));
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            line(" lastPropertyId", String.valueOf(id), String.valueOf(uid));
            return this;
        }

        public EntityBuilder flags(int flags) {
            line(" flags", String.valueOf(flags));
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            line(" property", name, String.valueOf(type));
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            line("entityDone");
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        PropertyBuilder() {
        }

        public PropertyBuilder id(int id, long uid) {
            line("  id", String.valueOf(id), String.valueOf(uid));
            return this;
        }

        public PropertyBuilder flags(int flags) {
            line("  flags", String.valueOf(flags));
            return this;
        }
    }
}
