#version 330 core

// Sampler0 = base texture, Sampler1 = baked normal texture (r, g = signed x, y around 128 over
// 127, b = ambient occlusion, a = height), Sampler2 = light map. UVs run 0..1 over the sprite.

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform sampler2D Sampler2;

layout(std140) uniform Globals {
    ivec3 CameraBlockPos;
    vec3 CameraOffset;
    vec2 ScreenSize;
    float GameTime;
};

layout(std140) uniform Matrices {
    mat4 ModelViewMat;
    vec4 ColorModulator;
};

layout(std140) uniform Projection {
    mat4 ProjMat;
};

layout(std140) uniform Fog {
    vec4 FogColor;
    float FogStart;
    float FogEnd;
};

layout(std140) uniform Lighting {
    vec3 Light0_Direction;
    vec3 Light1_Direction;
};

in vec2 texCoord0;
in vec3 viewPosition;
in vec3 viewNormal;
flat in vec3 viewTangent;
flat in vec3 lightDirection;
flat in vec3 strengths;
flat in ivec2 lightCoords;
flat in int debugMode;
flat in int edgeQuad;

out vec4 fragColor;

const int PARALLAX_STEPS = 16;

float depthAt(vec2 uv) {
    return 1.0 - texture(Sampler1, clamp(uv, 0.0, 1.0)).a;
}

void main() {
    vec3 n = normalize(viewNormal);
    vec3 t = normalize(viewTangent - n * dot(viewTangent, n));
    // Points up the image, the direction of the map's positive y.
    vec3 b = cross(n, t);
    vec2 uv = texCoord0;
    float shadow = 1.0;

#if MATERIALMAPS_ITEM_PARALLAX
    if (edgeQuad == 0) {
        // An orthographic projection (the GUI) looks straight down -Z.
        vec3 toEye = ProjMat[3][3] == 1.0 ? vec3(0.0, 0.0, 1.0) : normalize(-viewPosition);
        vec3 eye = vec3(dot(toEye, t), -dot(toEye, b), max(dot(toEye, n), 0.05));
        vec2 shift = -eye.xy / eye.z * MATERIALMAPS_ITEM_PARALLAX_DEPTH / float(PARALLAX_STEPS);
        float depth = 0.0;
        for (int i = 0; i < PARALLAX_STEPS && depthAt(uv) > depth; i++) {
            uv = clamp(uv + shift, 0.0, 1.0);
            depth += 1.0 / float(PARALLAX_STEPS);
        }
#if MATERIALMAPS_ITEM_PARALLAX_EDGE_SHADOWS
        vec3 light = vec3(dot(lightDirection, t), -dot(lightDirection, b), dot(lightDirection, n));
        float start = depthAt(uv);
        if (light.z > 0.0 && start > 0.0) {
            vec2 towardLight = light.xy / light.z * MATERIALMAPS_ITEM_PARALLAX_DEPTH * start;
            for (int i = 1; i <= PARALLAX_STEPS; i++) {
                float along = float(i) / float(PARALLAX_STEPS);
                if (depthAt(uv + towardLight * along) < start * (1.0 - along) - 0.001) {
                    shadow = 0.5;
                    break;
                }
            }
        }
#endif
    }
#endif

    vec4 base = texture(Sampler0, uv);
#ifdef ALPHA_CUTOUT
    if (base.a < ALPHA_CUTOUT) {
        discard;
    }
#endif

    vec4 material = texture(Sampler1, uv);
    vec2 xy = (material.rg * 255.0 - 128.0) / 127.0;
    vec3 mapNormal = vec3(xy, sqrt(max(1.0 - dot(xy, xy), 0.0)));
#if MATERIALMAPS_LABPBR
    float occlusion = material.b;
#else
    float occlusion = 1.0;
#endif
    // Edge quads are a texel thin, so they keep their geometric normal.
    vec3 surface = n;
    if (edgeQuad == 0) {
        surface = normalize((t * mapNormal.x + b * mapNormal.y) * strengths.x + n * mapNormal.z);
    }
    float lighting = strengths.y * occlusion + strengths.z * shadow * max(dot(surface, lightDirection), 0.0);

    if (debugMode == 1) {
        fragColor = vec4(mapNormal * 0.5 + 0.5, base.a);
        return;
    }
    if (debugMode == 2) {
        fragColor = vec4(vec3(lighting), base.a);
        return;
    }

    vec4 color = base * texelFetch(Sampler2, clamp(lightCoords / 16, 0, 15), 0) * ColorModulator;
    color.rgb *= lighting;
    float fog = clamp((length(viewPosition) - FogStart) / max(FogEnd - FogStart, 0.0001), 0.0, 1.0);
    fragColor = vec4(mix(color.rgb, FogColor.rgb, fog * FogColor.a), color.a);
}
