attribute vec4 vPosition;
attribute vec4 vCoord;
uniform mat4 vMatrix;
uniform mat4 vPositionMatrix;
varying vec2 aCoord;

void main() {
    gl_Position = vPositionMatrix * vPosition;
    aCoord = (vMatrix * vCoord).xy;
}
