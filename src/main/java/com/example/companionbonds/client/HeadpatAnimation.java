/*
 * Produces the arm and held-item poses for a looping headpat gesture by sampling keyframe clips,
 * one per hand, read from two client resources. Clips load lazily on the first pose request after
 * class load or after reload(). A missing resource, a missing "animations" object, any exception
 * or a clip with no bones gives a built-in clip instead. Tick time from HeadpatAnimationState is
 * turned into seconds and wrapped into the clip length. Each bone's rotation and position tracks
 * are then eased between their surrounding keyframes into an ArmPose.
 */
package com.example.companionbonds.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.Player;

/**
 * In-hand headpat pose sampled from keyframe animation JSON
 * (assets/companion_bonds/animations/headpat/*.json), with a built-in fallback clip.
 */
public final class HeadpatAnimation {
    /**
     * Each file is searched for the animation named headpat_right or headpat_left; when that name
     * is absent, load() takes the first object-valued animation instead.
     */
    private static final ResourceLocation RIGHT = ResourceLocation.fromNamespaceAndPath("companion_bonds", "animations/headpat/right.animation.json");
    private static final ResourceLocation LEFT = ResourceLocation.fromNamespaceAndPath("companion_bonds", "animations/headpat/left.animation.json");

    /**
     * Stays false until loadIfNeeded runs; reload() clears it so the next pose request reads both
     * resources again.
     */
    private static boolean loaded;
    /**
     * Starts as the built-in clip, and loadIfNeeded replaces it before any sampling happens.
     */
    private static Clip rightClip = Clip.fallback(false);
    private static Clip leftClip = Clip.fallback(true);

    private HeadpatAnimation() {
    }

    /**
     * Reads nothing here; both clips are loaded lazily by the next armPose or itemPose call.
     */
    public static void reload() {
        loaded = false;
    }

    /**
     * Uses the local client player's animation time, or the bare partial tick when there is no
     * player.
     */
    public static ArmPose armPose(boolean leftHanded, float partialTick) {
        return armPoseForTicks(leftHanded, HeadpatAnimationState.animationTicks(partialTick));
    }

    /**
     * Samples with this player's own tick counter, so each player pats with their own phase; a
     * player with no state samples at time 0.
     */
    public static ArmPose armPose(boolean leftHanded, Player player, float partialTick) {
        return armPoseForTicks(leftHanded, HeadpatAnimationState.animationTicks(player, partialTick));
    }

    /**
     * The bone name must match a bone key in the chosen clip; an unknown name samples as
     * ArmPose.ZERO.
     */
    public static ArmPose armPoseForTicks(boolean leftHanded, float animationTicks) {
        loadIfNeeded();
        Clip clip = leftHanded ? leftClip : rightClip;
        String bone = leftHanded ? "LeftArm" : "RightArm";
        return clip.sample(bone, animationTicks);
    }

    /**
     * Always driven by the local player's time, not by any given player's.
     */
    public static ArmPose itemPose(boolean leftHanded, float partialTick) {
        loadIfNeeded();
        Clip clip = leftHanded ? leftClip : rightClip;
        String itemPivot = leftHanded ? "LeftItemPivot" : "RightItemPivot";
        ArmPose pivot = clip.sample(itemPivot, HeadpatAnimationState.animationTicks(partialTick));
        // A pivot that samples exactly zero counts as missing, so the arm pose is scaled down
        // instead; e.g. an arm rotation of -64 becomes -14.08 and a position of -1.85 becomes
        // about -0.065.
        if (!pivot.isZero()) {
            return pivot;
        }
        // Fallback: derive item motion from arm pose if pivot bones are missing.
        return armPose(leftHanded, partialTick).scaled(0.22F, 0.035F);
    }

    private static void loadIfNeeded() {
        if (loaded) {
            return;
        }
        // Set before loading so a failed load is not retried on every call; failures already
        // resolve to built-in clips inside load().
        loaded = true;
        rightClip = load(RIGHT, "headpat_right", false);
        leftClip = load(LEFT, "headpat_left", true);
    }

    private static Clip load(ResourceLocation location, String animationName, boolean leftHanded) {
        // Catches Throwable, so malformed JSON such as a non-object root or a bone that is not an
        // object also yields the built-in clip for that hand.
        try {
            Optional<Resource> optional = Minecraft.getInstance().getResourceManager().getResource(location);
            if (optional.isEmpty()) {
                return Clip.fallback(leftHanded);
            }
            // Try-with-resources closes the reader on the early fallback returns as well.
            try (InputStreamReader reader = new InputStreamReader(optional.get().open(), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject animations = root.getAsJsonObject("animations");
                if (animations == null) {
                    return Clip.fallback(leftHanded);
                }
                // Prefers the expected name; otherwise takes the first object-valued entry in the
                // key order Gson reports.
                JsonObject animation = animations.has(animationName)
                        ? animations.getAsJsonObject(animationName)
                        : firstObject(animations);
                if (animation == null) {
                    return Clip.fallback(leftHanded);
                }
                return Clip.fromJson(animation, leftHanded);
            }
        } catch (Throwable ignored) {
            return Clip.fallback(leftHanded);
        }
    }

    /**
     * Returns null when no entry is an object, and load() turns that into the built-in clip.
     */
    private static JsonObject firstObject(JsonObject object) {
        for (String key : object.keySet()) {
            JsonElement element = object.get(key);
            if (element != null && element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Three rotation values followed by three position values, filled from a bone's rotation and
     * position tracks.
     */
    public record ArmPose(float xRotDeg, float yRotDeg, float zRotDeg, float x, float y, float z) {
        public static final ArmPose ZERO = new ArmPose(0F, 0F, 0F, 0F, 0F, 0F);

        /**
         * Rotation and position take separate factors, so itemPose can damp turning and movement
         * by different amounts.
         */
        public ArmPose scaled(float rotationScale, float positionScale) {
            return new ArmPose(
                    xRotDeg * rotationScale,
                    yRotDeg * rotationScale,
                    zRotDeg * rotationScale,
                    x * positionScale,
                    y * positionScale,
                    z * positionScale
            );
        }

        /**
         * Uses exact float comparison; itemPose relies on it to detect a missing pivot bone.
         */
        public boolean isZero() {
            return xRotDeg == 0F && yRotDeg == 0F && zRotDeg == 0F
                    && x == 0F && y == 0F && z == 0F;
        }
    }

    /**
     * Holds a loop length in seconds and a list of named bone tracks; nothing in it changes after
     * construction.
     */
    private static final class Clip {
        private final float lengthSeconds;
        private final List<BoneTrack> bones;

        private Clip(float lengthSeconds, List<BoneTrack> bones) {
            // Clamped to at least 0.05 seconds so the modulo in sample() never uses zero or a
            // negative length.
            this.lengthSeconds = Math.max(0.05F, lengthSeconds);
            this.bones = bones;
        }

        static Clip fromJson(JsonObject animation, boolean leftHanded) {
            // Defaults to 0.5 seconds. Because time wraps into this length, keyframes at or beyond
            // it act only as interpolation targets.
            float length = animation.has("animation_length") ? animation.get("animation_length").getAsFloat() : 0.5F;
            JsonObject bonesObject = animation.getAsJsonObject("bones");
            List<BoneTrack> tracks = new ArrayList<>();
            if (bonesObject != null) {
                for (String boneName : bonesObject.keySet()) {
                    // A bone value that is not an object throws here, and load() catches that and
                    // uses the built-in clip.
                    JsonObject boneObject = bonesObject.getAsJsonObject(boneName);
                    Track rotation = Track.fromJson(boneObject.get("rotation"));
                    Track position = Track.fromJson(boneObject.get("position"));
                    tracks.add(new BoneTrack(boneName, rotation, position));
                }
            }
            // A clip with no bones is replaced rather than kept, since it would sample ZERO for
            // every bone.
            if (tracks.isEmpty()) {
                return fallback(leftHanded);
            }
            return new Clip(length, tracks);
        }

        /**
         * Built-in 0.8 second loop: the arm swings between two sideways extremes at 0 and 0.4 s
         * and back by 0.8 s. The item pivot holds one fixed pose, because each of its tracks has a
         * single keyframe.
         */
        static Clip fallback(boolean leftHanded) {
            String arm = leftHanded ? "LeftArm" : "RightArm";
            String pivot = leftHanded ? "LeftItemPivot" : "RightItemPivot";
            // The value is -1 for the left hand, so the sideways rotation and the x offset mirror
            // the right-hand clip.
            float side = leftHanded ? -1F : 1F;
            List<BoneTrack> tracks = new ArrayList<>();
            tracks.add(new BoneTrack(arm,
                    Track.of(new Keyframe(0F, -64F, 12F * side, 6F * side), new Keyframe(0.4F, -66F, -12F * side, -6F * side), new Keyframe(0.8F, -64F, 12F * side, 6F * side)),
                    Track.of(new Keyframe(0F, -0.45F * side, -1.85F, -1.75F), new Keyframe(0.4F, 0.15F * side, -1.9F, -1.82F), new Keyframe(0.8F, -0.45F * side, -1.85F, -1.75F))
            ));
            tracks.add(new BoneTrack(pivot,
                    Track.of(new Keyframe(0F, 45F, 0F, 0F)),
                    Track.of(new Keyframe(0F, 0F, 0F, 1F))
            ));
            return new Clip(0.8F, tracks);
        }

        ArmPose sample(String boneName, float animationTicks) {
            // Converts ticks to seconds at 20 per second and wraps the result into [0, length);
            // adding the length before the second modulo keeps negative input positive. For
            // example, 20 ticks in the 0.8 s built-in clip gives 1.0 s, which wraps to 0.2 s,
            // halfway to the 0.4 s keyframe.
            float time = ((animationTicks / 20F) % lengthSeconds + lengthSeconds) % lengthSeconds;
            // Linear search by name: the first matching bone is used, and no match returns ZERO.
            for (BoneTrack bone : bones) {
                if (!bone.name.equals(boneName)) {
                    continue;
                }
                float[] rot = bone.rotation.sample(time);
                float[] pos = bone.position.sample(time);
                return new ArmPose(rot[0], rot[1], rot[2], pos[0], pos[1], pos[2]);
            }
            return ArmPose.ZERO;
        }
    }

    private record BoneTrack(String name, Track rotation, Track position) {
    }

    /**
     * Keyframes for one channel (rotation or position) of a bone, each holding three values at a
     * time in seconds.
     */
    private static final class Track {
        /**
         * Used for a missing or unusable channel: a single keyframe of zeros, so sampling returns
         * all zeros.
         */
        private static final Track EMPTY = new Track(List.of(new Keyframe(0F, 0F, 0F, 0F)));
        private final List<Keyframe> keyframes;

        private Track(List<Keyframe> keyframes) {
            // Sorting by time lets sample() assume ascending times whatever the JSON key order;
            // the sort is stable, so keyframes with the same time keep their relative order.
            this.keyframes = keyframes.stream().sorted(Comparator.comparingDouble(k -> k.time)).toList();
        }

        static Track of(Keyframe... keyframes) {
            return new Track(List.of(keyframes));
        }

        /**
         * A bare array is a constant value at time 0; an object maps time keys in seconds to
         * values.
         */
        static Track fromJson(JsonElement element) {
            if (element == null || element.isJsonNull()) {
                return EMPTY;
            }
            if (element.isJsonArray()) {
                return new Track(List.of(keyframe(0F, element)));
            }
            if (!element.isJsonObject()) {
                return EMPTY;
            }
            JsonObject object = element.getAsJsonObject();
            List<Keyframe> frames = new ArrayList<>();
            // Keys that don't parse as floats are skipped; a NumberFormatException raised while
            // reading a value is also caught, and only that keyframe is dropped.
            for (String key : object.keySet()) {
                try {
                    frames.add(keyframe(Float.parseFloat(key), object.get(key)));
                } catch (NumberFormatException ignored) {
                }
            }
            return frames.isEmpty() ? EMPTY : new Track(frames);
        }

        float[] sample(float time) {
            if (keyframes.isEmpty()) {
                return new float[]{0F, 0F, 0F};
            }
            // A single keyframe gives the same value at every time.
            if (keyframes.size() == 1) {
                return keyframes.get(0).values();
            }
            // Starts with the first and last keyframes, so a time before the first or after the
            // last keyframe clamps to that end value through the bounds on t below.
            Keyframe previous = keyframes.get(0);
            Keyframe next = keyframes.get(keyframes.size() - 1);
            for (int i = 0; i < keyframes.size() - 1; i++) {
                Keyframe a = keyframes.get(i);
                Keyframe b = keyframes.get(i + 1);
                if (time >= a.time && time <= b.time) {
                    previous = a;
                    next = b;
                    break;
                }
            }
            // The minimum span avoids dividing by zero when two keyframes share a time.
            float span = Math.max(0.0001F, next.time - previous.time);
            float t = Math.max(0F, Math.min(1F, (time - previous.time) / span));
            // Eases motion near each keyframe: t of 0.5 stays 0.5, while 0.25 becomes 0.15625.
            t = smoothstep(t);
            return new float[]{
                    lerp(previous.x, next.x, t),
                    lerp(previous.y, next.y, t),
                    lerp(previous.z, next.z, t)
            };
        }

        /**
         * For an object, "post" is preferred over "pre" and the chosen value is parsed the same
         * way. Any other non-array value gives zeros, and a short array fills the missing
         * components with 0.
         */
        private static Keyframe keyframe(float time, JsonElement element) {
            if (element == null || element.isJsonNull()) {
                return new Keyframe(time, 0F, 0F, 0F);
            }
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("post")) {
                    return keyframe(time, object.get("post"));
                }
                if (object.has("pre")) {
                    return keyframe(time, object.get("pre"));
                }
                return new Keyframe(time, 0F, 0F, 0F);
            }
            if (!element.isJsonArray()) {
                return new Keyframe(time, 0F, 0F, 0F);
            }
            JsonArray array = element.getAsJsonArray();
            return new Keyframe(time,
                    array.size() > 0 ? array.get(0).getAsFloat() : 0F,
                    array.size() > 1 ? array.get(1).getAsFloat() : 0F,
                    array.size() > 2 ? array.get(2).getAsFloat() : 0F);
        }

        private static float smoothstep(float t) {
            return t * t * (3F - 2F * t);
        }

        private static float lerp(float a, float b, float t) {
            return a + (b - a) * t;
        }
    }

    private record Keyframe(float time, float x, float y, float z) {
        float[] values() {
            return new float[]{x, y, z};
        }
    }
}
