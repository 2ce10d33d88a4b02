package fr.selretia.materialmaps.render;

/**
 * Tangent and bitangent stored as plain components; normalisation is not enforced.
 */
public record TangentBasis(float tangentX, float tangentY, float tangentZ, float bitangentX, float bitangentY, float bitangentZ) {}
