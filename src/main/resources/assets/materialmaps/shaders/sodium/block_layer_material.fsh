#version 330 core

// u_NormalTex is the normal atlas, laid out like the block atlas: r, g = signed x, y around 128
// over 127 (y up the image), b = ambient occlusion, a = height.

uniform sampler2D u_BlockTex;
uniform sampler2D u_NormalTex;

layout(std140) uniform u_Globals {
    mat4 u_ProjectionMatrix;
    mat4 u_ModelViewMatrix;
    vec4 u_CameraFraction;
    vec4 u_FogColor;
    vec2 u_FogRange;
};

// xyz = direction toward the sun or moon, w = influence.
layout(std140) uniform MaterialMapsLight {
    vec4 MaterialMapsLightDirection;
};

in vec3 v_RelativePosition;
in vec4 v_Color;
in vec2 v_TexCoord;
in float v_SkyLight;
in vec3 v_Normal;
in vec4 v_Tangent;
flat in vec4 v_SpriteBounds;

out vec4 fragColor;

const int PARALLAX_STEPS = 16;
const int MAX_TEXEL_STEPS = 64;

vec2 clampToSprite(vec2 uv) {
    vec2 halfTexel = 0.5 / vec2(textureSize(u_BlockTex, 0));
    return clamp(uv, v_SpriteBounds.xy + halfTexel, v_SpriteBounds.zw - halfTexel);
}

float depthAt(vec2 uv) {
    return 1.0 - texture(u_NormalTex, clampToSprite(uv)).a;
}

// Fixed steps, or one step per texel crossed with the texel DDA.
int stepsFor(vec2 offset) {
#if MATERIALMAPS_TEXEL_DDA
    vec2 texels = abs(offset) * vec2(textureSize(u_BlockTex, 0));
    return clamp(int(ceil(max(texels.x, texels.y))), 1, MAX_TEXEL_STEPS);
#else
    return PARALLAX_STEPS;
#endif
}

void main() {
    vec2 uv = v_TexCoord;
#if MATERIALMAPS_ENABLED
    vec3 n = normalize(v_Normal);
    vec3 t = normalize(v_Tangent.xyz);
    // Along +v of the sprite.
    vec3 b = (v_Tangent.w < 0.0 ? -1.0 : 1.0) * cross(n, t);
    vec3 light = normalize(MaterialMapsLightDirection.xyz);
    float shadow = 1.0;

#if MATERIALMAPS_PARALLAX
    vec2 spriteSize = v_SpriteBounds.zw - v_SpriteBounds.xy;
    vec3 toEye = normalize(-v_RelativePosition);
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
        uv = clampToSprite(v_TexCoord + offset * depth);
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

    vec4 material = texture(u_NormalTex, uv);
    vec2 xy = (material.rg * 255.0 - 128.0) / 127.0;
    vec3 mapNormal = vec3(xy, sqrt(max(1.0 - dot(xy, xy), 0.0)));
    vec3 surface = normalize((t * mapNormal.x - b * mapNormal.y) * MATERIALMAPS_NORMAL_STRENGTH + n * mapNormal.z);

    // The lightmap already lit the vertex colour, so the material lighting is applied relative to
    // that of the flat face.
    float directional = MATERIALMAPS_DIRECTIONAL_STRENGTH * MaterialMapsLightDirection.w * v_SkyLight;
    float lighting = MATERIALMAPS_AMBIENT_STRENGTH * material.b + directional * shadow * max(dot(surface, light), 0.0);
    float flatLighting = MATERIALMAPS_AMBIENT_STRENGTH + directional * max(dot(n, light), 0.0);
    vec3 factor = vec3(lighting / max(flatLighting, 0.001));
#else
    vec3 factor = vec3(1.0);
#endif

    vec4 color = texture(u_BlockTex, uv) * v_Color;
#ifdef ALPHA_CUTOUT
    if (color.a < ALPHA_CUTOUT) {
        discard;
    }
#endif
    color.rgb *= factor;
#ifdef USE_FOG
    float fog = clamp((length(v_RelativePosition) - u_FogRange.x) / max(u_FogRange.y - u_FogRange.x, 0.0001), 0.0, 1.0);
    color.rgb = mix(color.rgb, u_FogColor.rgb, fog * u_FogColor.a);
#endif
    fragColor = color;

#if MATERIALMAPS_ENABLED && MATERIALMAPS_BLOCK_DEBUG_MODE == 1
    fragColor = vec4(mapNormal * 0.5 + 0.5, 1.0);
#elif MATERIALMAPS_ENABLED && MATERIALMAPS_BLOCK_DEBUG_MODE == 2
    fragColor = vec4(surface * 0.5 + 0.5, 1.0);
#elif MATERIALMAPS_ENABLED && MATERIALMAPS_BLOCK_DEBUG_MODE == 3
    fragColor = vec4(vec3(lighting), 1.0);
#elif MATERIALMAPS_ENABLED && MATERIALMAPS_BLOCK_DEBUG_MODE == 4
    fragColor = vec4(color.rgb, 1.0);
#endif
}
