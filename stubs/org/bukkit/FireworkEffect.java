// Stand-in for the Bukkit server API, not the real thing: only what the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the builder itself with no getters, so calls made after build() still change the effect,
 * unlike Bukkit, which copies the settings.
 */
public final class FireworkEffect {
	public enum Type {
		BALL, STAR
	}

	private final Builder settings;

	private FireworkEffect(Builder settings) {
		this.settings = settings;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private boolean flicker;
		private boolean trail;
		private final List<Color> colors = new ArrayList<>();
		private final List<Color> fadeColors = new ArrayList<>();
		private Type type = Type.BALL;

		public Builder flicker(boolean flicker) {
			this.flicker = flicker;
			return this;
		}

		public Builder trail(boolean trail) {
			this.trail = trail;
			return this;
		}

		public Builder withColor(Color color) {
			colors.add(color);
			return this;
		}

		public Builder withFade(Color color) {
			fadeColors.add(color);
			return this;
		}

		public Builder with(Type type) {
			this.type = type;
			return this;
		}

		public FireworkEffect build() {
			return new FireworkEffect(this);
		}
	}
}
