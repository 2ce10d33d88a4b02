/*
 * Names the four kinds of map a material can carry.
 */
package fr.selretia.materialmaps.format;

public enum MaterialMapType {
    BASE,
    NORMAL,
    HEIGHT,
    SPECULAR
}
