/*
 * native-lib: the JNI side of com.dorrerix.fluidsynth.MidiNoteUtil (the live synth) and
 * com.dorrerix.fluidsynth.MidiUtil (the MIDI file player), over FluidSynth. Each has its own synth
 * and audio driver. The driver is FluidSynth's default for the platform unless the system property
 * fluidsynth.audio.driver names one; with "file", the live synth writes what it plays to
 * fluidsynth.notes.file and the player to fluidsynth.player.file.
 */
#include <jni.h>
#include <pthread.h>
#include <fluidsynth.h>

typedef struct {
    fluid_settings_t *settings;
    fluid_synth_t *synth;
    fluid_audio_driver_t *driver;
} Engine;

static Engine notes, files;
static fluid_player_t *player;
/* playMidiNative calls that are still playing; the player's synth stays until they end. */
static int playing;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t played = PTHREAD_COND_INITIALIZER;

static void set_from_property(JNIEnv *env, fluid_settings_t *settings, const char *property,
                              const char *setting) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, property));
    if (value == NULL) return;
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    fluid_settings_setstr(settings, setting, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static void engine_start(JNIEnv *env, Engine *engine, const char *file_property) {
    engine->settings = new_fluid_settings();
    set_from_property(env, engine->settings, "fluidsynth.audio.driver", "audio.driver");
    set_from_property(env, engine->settings, file_property, "audio.file.name");
    engine->synth = new_fluid_synth(engine->settings);
    /* The reverb's delay lines start as they were allocated: a reset clears them, so the synth
     * starts silent instead of with a burst of noise. */
    fluid_synth_system_reset(engine->synth);
    engine->driver = new_fluid_audio_driver(engine->settings, engine->synth);
}

static void engine_stop(Engine *engine) {
    if (engine->driver) delete_fluid_audio_driver(engine->driver);
    if (engine->synth) delete_fluid_synth(engine->synth);
    if (engine->settings) delete_fluid_settings(engine->settings);
    engine->driver = NULL;
    engine->synth = NULL;
    engine->settings = NULL;
}

static void sfload(JNIEnv *env, Engine *engine, jstring path) {
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (engine->synth) fluid_synth_sfload(engine->synth, chars, 1);
    (*env)->ReleaseStringUTFChars(env, path, chars);
}

/* Runs a call on the live synth, if there is one. */
#define NOTES(call) do { \
    pthread_mutex_lock(&lock); \
    if (notes.synth) call; \
    pthread_mutex_unlock(&lock); \
} while (0)

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_initNative(JNIEnv *env, jobject thiz, jstring path) {
    pthread_mutex_lock(&lock);
    engine_stop(&notes);
    engine_start(env, &notes, "fluidsynth.notes.file");
    sfload(env, &notes, path);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_noteOnNative(JNIEnv *env, jobject thiz, jint channel, jint note,
                                                       jint velocity) {
    NOTES(fluid_synth_noteon(notes.synth, channel, note, velocity));
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_noteOffNative(JNIEnv *env, jobject thiz, jint channel, jint note) {
    NOTES(fluid_synth_noteoff(notes.synth, channel, note));
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_changeInstrumentNative(JNIEnv *env, jobject thiz, jint channel,
                                                                 jint bank, jint program) {
    NOTES((fluid_synth_bank_select(notes.synth, channel, bank),
           fluid_synth_program_change(notes.synth, channel, program)));
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_pitchBendNative(JNIEnv *env, jobject thiz, jint channel, jint value) {
    NOTES(fluid_synth_pitch_bend(notes.synth, channel, value));
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_controlChangeNative(JNIEnv *env, jobject thiz, jint channel,
                                                              jint controller, jint value) {
    NOTES(fluid_synth_cc(notes.synth, channel, controller, value));
}

/* A channel of -1 stops every channel. */
JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_stopChannelNative(JNIEnv *env, jobject thiz, jint channel) {
    NOTES(fluid_synth_all_sounds_off(notes.synth, channel));
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiNoteUtil_releaseNative(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    engine_stop(&notes);
    pthread_mutex_unlock(&lock);
}

/* Stops the player and waits for its playMidiNative call to end. Called with the lock held. */
static void player_stop(void) {
    if (player) fluid_player_stop(player);
    if (files.synth) fluid_synth_all_sounds_off(files.synth, -1);
    while (playing) pthread_cond_wait(&played, &lock);
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiUtil_initNative(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    player_stop();
    engine_stop(&files);
    engine_start(env, &files, "fluidsynth.player.file");
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiUtil_loadSoundFontNative(JNIEnv *env, jobject thiz, jstring path) {
    pthread_mutex_lock(&lock);
    sfload(env, &files, path);
    pthread_mutex_unlock(&lock);
}

/* Plays the file and returns when it ends or is stopped. A cycle mode of 0 loops, -1 plays once. */
JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiUtil_playMidiNative(JNIEnv *env, jobject thiz, jstring path, jint cycleMode) {
    pthread_mutex_lock(&lock);
    if (files.synth == NULL) {
        pthread_mutex_unlock(&lock);
        return;
    }
    fluid_player_t *own = new_fluid_player(files.synth);
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    fluid_player_add(own, chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    fluid_player_set_loop(own, cycleMode == 0 ? -1 : 0);
    fluid_player_play(own);
    player = own;
    playing++;
    pthread_mutex_unlock(&lock);

    fluid_player_join(own);

    pthread_mutex_lock(&lock);
    delete_fluid_player(own);
    if (player == own) player = NULL;
    playing--;
    pthread_cond_broadcast(&played);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiUtil_stopMidiNative(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    if (player) fluid_player_stop(player);
    if (files.synth) fluid_synth_all_sounds_off(files.synth, -1);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_dorrerix_fluidsynth_MidiUtil_releaseNative(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    player_stop();
    engine_stop(&files);
    pthread_mutex_unlock(&lock);
}
