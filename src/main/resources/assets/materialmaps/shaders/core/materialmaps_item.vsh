#version 330 core

// Item normal-map program (MaterialMapsItemShader). The vertex colour carries parameters, not a
// tint: r = normal strength / 4, g = ambient strength / 1.5, b = directional strength / 1.5 and
// a = mode (debug value + 3 when camera-relative + 6 for edge quads + tangent axis * 12).
// UV1 holds the octahedral light direction, each component scaled by 32767.

layout(std140) uniform Matrices {
    mat4 ModelViewMat;
    vec4 ColorModulator;
};

layout(std140) uniform Projection {
    mat4 ProjMat;
};

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

out vec2 texCoord0;
out vec3 viewPosition;
out vec3 viewNormal;
flat out vec3 viewTangent;
flat out vec3 lightDirection;
flat out vec3 strengths;
flat out ivec2 lightCoords;
flat out int debugMode;
flat out int edgeQuad;

void main() {
    vec4 position = ModelViewMat * vec4(Position, 1.0);
    gl_Position = ProjMat * position;
    viewPosition = position.xyz;
    texCoord0 = UV0;
    lightCoords = UV2;
    viewNormal = normalize(mat3(ModelViewMat) * Normal);
    strengths = vec3(Color.r * 4.0, Color.g * 1.5, Color.b * 1.5);

    int mode = int(Color.a * 255.0 + 0.5);
    int axis = mode / 12;
    int rest = mode - axis * 12;
    edgeQuad = rest >= 6 ? 1 : 0;
    rest -= edgeQuad * 6;
    bool cameraRelative = rest >= 3;
    debugMode = cameraRelative ? rest - 3 : rest;

    // Tangent axis: 0/1 = +X/-X, 2/3 = +Y/-Y, 4/5 = +Z/-Z.
    vec3 tangent = vec3(0.0);
    tangent[axis / 2] = axis % 2 == 0 ? 1.0 : -1.0;
    viewTangent = mat3(ModelViewMat) * tangent;

    vec2 encoded = vec2(UV1) / 32767.0;
    vec3 light = vec3(encoded, 1.0 - abs(encoded.x) - abs(encoded.y));
    if (light.z < 0.0) {
        light.xy = (1.0 - abs(light.yx)) * vec2(light.x >= 0.0 ? 1.0 : -1.0, light.y >= 0.0 ? 1.0 : -1.0);
    }
    light = normalize(light);
    // A camera-relative light is (right, up, forward); view space looks down -Z.
    lightDirection = cameraRelative ? vec3(light.xy, -light.z) : light;
}
