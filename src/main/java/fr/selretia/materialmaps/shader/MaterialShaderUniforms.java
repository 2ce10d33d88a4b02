/*
 * Groups normal, ambient and directional lighting strengths into one immutable value.
 */
package fr.selretia.materialmaps.shader;

public record MaterialShaderUniforms(float normalStrength, float ambientStrength, float directionalStrength) {
}
