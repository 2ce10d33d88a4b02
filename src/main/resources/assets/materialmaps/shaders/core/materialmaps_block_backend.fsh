#version 330 core

// Outputs a factor that the pipeline multiplies over vanilla's colour (1.0 = unchanged); debug
// modes write their view directly. Sampler1 is the normal atlas, laid out like the block atlas:
// r, g = signed x, y around 128 over 127 (y up the image), b = ambient occlusion, a = height.

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;

layout(std140) uniform Fog {
    vec4 FogColor;
    float FogStart;
    float FogEnd;
};

layout(std140) uniform ChunkSection {
    mat4 ModelViewMat;
    ivec3 ChunkPosition;
    float ChunkVisibility;
    ivec2 TextureSize;
};

// xyz = direction toward the sun or moon, w = influence.
layout(std140) uniform MaterialMapsLight {
    vec4 MaterialMapsLightDirection;
};

in vec3 relativePosition;
in vec4 vertexColor;
in vec2 texCoord0;
in float skyLight;
in vec3 worldNormal;
in vec4 worldTangent;
flat in vec4 spriteBounds;
flat in int materialFlags;

out vec4 fragColor;

const int PARALLAX_STEPS = 16;
const int MAX_TEXEL_STEPS = 64;

vec2 clampToSprite(vec2 uv) {
    vec2 halfTexel = 0.5 / vec2(max(TextureSize, ivec2(1)));
    return clamp(uv, spriteBounds.xy + halfTexel, spriteBounds.zw - halfTexel);
}

float depthAt(vec2 uv) {
    return 1.0 - texture(Sampler1, clampToSprite(uv)).a;
}

// Fixed steps, or one step per texel crossed with the texel DDA.
int stepsFor(vec2 offset) {
#if MATERIALMAPS_TEXEL_DDA
    vec2 texels = abs(offset) * vec2(TextureSize);
    return clamp(int(ceil(max(texels.x, texels.y))), 1, MAX_TEXEL_STEPS);
#else
    return PARALLAX_STEPS;
#endif
}

void main() {
    bool translucentQuad = (materialFlags & 2) != 0;
#if MATERIALMAPS_TRANSLUCENT_PASS
    if (!translucentQuad) {
        discard;
    }
#else
    if (translucentQuad) {
        discard;
    }
#endif

    vec3 n = normalize(worldNormal);
    vec3 t = normalize(worldTangent.xyz);
    // Along +v of the sprite.
    vec3 b = (worldTangent.w < 0.0 ? -1.0 : 1.0) * cross(n, t);
    vec3 light = normalize(MaterialMapsLightDirection.xyz);
    vec2 uv = texCoord0;
    float shadow = 1.0;

#if MATERIALMAPS_PARALLAX
    vec2 spriteSize = spriteBounds.zw - spriteBounds.xy;
    vec3 toEye = normalize(-relativePosition);
    vec3 eye = vec3(dot(toEye, t), dot(toEye, b), max(dot(toEye, n), 0.05));
    vec2 offset = -eye.xy / eye.z * MATERIALMAPS_PARALLAX_DEPTH * spriteSize;
    int steps = stepsFor(offset);
    float stepDepth = 1.0 / float(steps);
#if MATERIALMAPS_TEXEL_DDA
    // Stop in the texel whose column the ray reaches before leaving it.
    float lookahead = stepDepth;
#else
    float lookahead = 0.0;
#endif
    float depth = 0.0;
    for (int i = 0; i < steps && depthAt(uv) > depth + lookahead; i++) {
        depth += stepDepth;
        uv = clampToSprite(texCoord0 + offset * depth);
    }
#if MATERIALMAPS_PARALLAX_EDGE_SHADOWS
    vec3 lightTs = vec3(dot(light, t), dot(light, b), dot(light, n));
    float start = depthAt(uv);
    if (lightTs.z > 0.0 && start > 0.0) {
        vec2 towardLight = lightTs.xy / lightTs.z * MATERIALMAPS_PARALLAX_DEPTH * spriteSize * start;
        int shadowSteps = stepsFor(towardLight);
        for (int i = 1; i <= shadowSteps; i++) {
            float along = float(i) / float(shadowSteps);
            if (depthAt(uv + towardLight * along) < start * (1.0 - along) - 0.001) {
                shadow = 0.5;
                break;
            }
        }
    }
#endif
#endif

    vec4 base = texture(Sampler0, uv);
    if ((materialFlags & 1) != 0 && base.a < 0.1) {
        discard;
    }

    vec4 material = texture(Sampler1, uv);
    vec2 xy = (material.rg * 255.0 - 128.0) / 127.0;
    vec3 mapNormal = vec3(xy, sqrt(max(1.0 - dot(xy, xy), 0.0)));
    vec3 surface = normalize((t * mapNormal.x - b * mapNormal.y) * MATERIALMAPS_NORMAL_STRENGTH + n * mapNormal.z);

    float directional = MATERIALMAPS_DIRECTIONAL_STRENGTH * MaterialMapsLightDirection.w * skyLight;
    float lighting = MATERIALMAPS_AMBIENT_STRENGTH * material.b + directional * shadow * max(dot(surface, light), 0.0);
    float flatLighting = MATERIALMAPS_AMBIENT_STRENGTH + directional * max(dot(n, light), 0.0);
    vec3 factor = vec3(lighting / max(flatLighting, 0.001));
#if MATERIALMAPS_PARALLAX
    // Vanilla drew the unshifted texel; scale it toward the one parallax picked.
    factor *= base.rgb / max(texture(Sampler0, texCoord0).rgb, vec3(1.0 / 255.0));
#endif
#if MATERIALMAPS_TRANSLUCENT_PASS
    factor = mix(vec3(1.0), factor, base.a);
#endif
    float fog = clamp((length(relativePosition) - FogStart) / max(FogEnd - FogStart, 0.0001), 0.0, 1.0);
    factor = mix(vec3(1.0), factor, ChunkVisibility * (1.0 - fog));

#if MATERIALMAPS_BLOCK_DEBUG_MODE == 1
    fragColor = vec4(mapNormal * 0.5 + 0.5, 1.0);
#elif MATERIALMAPS_BLOCK_DEBUG_MODE == 2
    fragColor = vec4(surface * 0.5 + 0.5, 1.0);
#elif MATERIALMAPS_BLOCK_DEBUG_MODE == 3
    fragColor = vec4(vec3(lighting), 1.0);
#elif MATERIALMAPS_BLOCK_DEBUG_MODE == 4
    fragColor = vec4(base.rgb * vertexColor.rgb * factor, 1.0);
#else
    fragColor = vec4(factor, 1.0);
#endif
}
