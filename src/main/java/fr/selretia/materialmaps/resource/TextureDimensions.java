package fr.selretia.materialmaps.resource;

/**
 * PNG dimensions read without retaining pixel data.
 */
public record TextureDimensions(int width, int height) {
	/**
	 * The other value must not be null.
	 */
	public boolean matches(TextureDimensions other) {
		return this.width == other.width && this.height == other.height;
	}
}
