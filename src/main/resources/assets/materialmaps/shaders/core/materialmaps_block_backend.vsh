#version 330 core

// Parallel block modulation pass (MaterialBlockShader), drawn over vanilla terrain. Inputs follow
// MaterialTerrainVertexFormat; positions are relative to the section origin (ChunkPosition).

layout(std140) uniform Globals {
    ivec3 CameraBlockPos;
    vec3 CameraOffset;
    vec2 ScreenSize;
    float GameTime;
};

layout(std140) uniform Projection {
    mat4 ProjMat;
};

layout(std140) uniform ChunkSection {
    mat4 ModelViewMat;
    ivec3 ChunkPosition;
    float ChunkVisibility;
    ivec2 TextureSize;
};

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV2;
in vec3 Normal;
in vec4 Tangent;
in vec4 SpriteBounds;
in int MaterialFlags;

out vec3 relativePosition;
out vec4 vertexColor;
out vec2 texCoord0;
out float skyLight;
out vec3 worldNormal;
out vec4 worldTangent;
flat out vec4 spriteBounds;
flat out int materialFlags;

void main() {
#if MATERIALMAPS_SODIUM_TRANSFORM
    // The section origin already arrives relative to the camera.
    relativePosition = Position + vec3(ChunkPosition);
#else
    relativePosition = Position + vec3(ChunkPosition - CameraBlockPos) - CameraOffset;
#endif
    gl_Position = ProjMat * ModelViewMat * vec4(relativePosition, 1.0);
    vertexColor = Color;
    texCoord0 = UV0;
    // UV2 = (block light, sky light), each 0..240.
    skyLight = clamp(float(UV2.y) / 240.0, 0.0, 1.0);
    worldNormal = Normal;
    worldTangent = Tangent;
    spriteBounds = SpriteBounds;
    materialFlags = MaterialFlags;
}
