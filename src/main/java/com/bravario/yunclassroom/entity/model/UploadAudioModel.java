/*
 * An empty class with no fields or methods.
 */
package com.bravario.yunclassroom.entity.model;

public class UploadAudioModel {
}
