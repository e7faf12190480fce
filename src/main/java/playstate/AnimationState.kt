package playstate

/** The state of the GIF cropper's AnimationPlayer. */
enum class AnimationState {
    Stopped, Playing, Paused
}
