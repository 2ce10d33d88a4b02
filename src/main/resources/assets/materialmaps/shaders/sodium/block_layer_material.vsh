#version 330 core

// Sodium terrain with material maps (MaterialSodiumTerrainShader). Inputs follow
// MaterialSodiumChunkVertexType: Sodium's compact attributes, then the quad's tangent frame and
// sprite bounds.

layout(std140) uniform u_Globals {
    mat4 u_ProjectionMatrix;
    mat4 u_ModelViewMatrix;
    vec4 u_CameraFraction;
    vec4 u_FogColor;
    vec2 u_FogRange;
};

// Four texels per section index: origin relative to the camera's block (x, y, z), build time.
uniform isamplerBuffer u_SectionTimeInfo;
uniform sampler2D u_LightTex;

in vec3 a_Position;
in vec4 a_Color;
in vec2 a_TexCoord;
// Block light, sky light (0..240), material bits, section index.
in uvec4 a_LightAndData;
in vec3 a_Normal;
in vec4 a_Tangent;
in vec4 a_SpriteBounds;

out vec3 v_RelativePosition;
out vec4 v_Color;
out vec2 v_TexCoord;
out float v_SkyLight;
out vec3 v_Normal;
out vec4 v_Tangent;
flat out vec4 v_SpriteBounds;

void main() {
#ifdef USE_VERTEX_COMPRESSION
    // Compact positions hold (p + 8) / 32 of the section-relative position.
    vec3 position = a_Position * 32.0 - 8.0;
#else
    vec3 position = a_Position;
#endif
    int section = int(a_LightAndData.w) * 4;
    ivec3 origin = ivec3(
        texelFetch(u_SectionTimeInfo, section).r,
        texelFetch(u_SectionTimeInfo, section + 1).r,
        texelFetch(u_SectionTimeInfo, section + 2).r
    );
    v_RelativePosition = position + vec3(origin) - u_CameraFraction.xyz;
    gl_Position = u_ProjectionMatrix * u_ModelViewMatrix * vec4(v_RelativePosition, 1.0);
    // The lightmap is 16x16: light level l * 16 samples texel l at its centre.
    v_Color = a_Color * texture(u_LightTex, (vec2(a_LightAndData.xy) + 8.0) / 256.0);
    v_TexCoord = a_TexCoord;
    v_SkyLight = clamp(float(a_LightAndData.y) / 240.0, 0.0, 1.0);
    v_Normal = a_Normal;
    v_Tangent = a_Tangent;
    v_SpriteBounds = a_SpriteBounds;
}
