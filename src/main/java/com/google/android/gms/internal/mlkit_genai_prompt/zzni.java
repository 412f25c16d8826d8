/*
 * Builds telemetry events for a prompt session and hands each one to a logger tagged
 * "genai-prompt". There is one method each for session create, session close, inference success,
 * inference error, count-tokens success and count-tokens error. Every event wraps the same
 * regenerative generation-mode message built in the constructor, and zzh picks the logged event
 * type from the stored inference mode and the kind of call. Success methods fill a details builder
 * supplied by the caller. Error methods build fresh details holding only the request id and mapped
 * error code. zzg gives the character length of prompt prefix plus request text, which serves as
 * the input size.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.common.GenAiException;
import com.google.mlkit.genai.prompt.Candidate;
import com.google.mlkit.genai.prompt.GenerateContentRequest;
import com.google.mlkit.genai.prompt.GenerateContentResponse;
import com.google.mlkit.genai.prompt.GenerationConfig;
import com.google.mlkit.genai.prompt.PromptPrefix;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;

import checks.ErrorLogger;

public final class zzni implements zzajd {
    private final zzagh zzb;
    private final zzajw zzc;
    /**
     * Only ordinals 0 and 1 of this mode are handled; zzh maps ordinal 0 to the plain prompt event
     * types and ordinal 1 to the with-cache ones.
     */
    private final InferenceMode zza;

    public zzni(GenerationConfig config, InferenceMode mode) {
        // These getClass() calls throw NullPointerException on a null config or mode; the config
        // is checked but not kept.
        config.getClass();
        mode.getClass();
        this.zza = mode;
        zzage generationModeBuilder = new zzage();
        // Built once and reused by every event this instance logs, so all events carry the
        // regenerative generation mode.
        generationModeBuilder.zza(zzagf.GENERATION_MODE_REGENERATIVE);
        zzagh generationMode = generationModeBuilder.zzc();
        generationMode.getClass();
        this.zzb = generationMode;
        zzajw logger = zzakf.zzb("genai-prompt");
        logger.getClass();
        this.zzc = logger;
    }

    // Combined length of the prompt prefix text and the request text.
    private final int zzg(GenerateContentRequest request) {
        int prefixLength;
        String prefixText;
        PromptPrefix promptPrefix = request.getPromptPrefix();
        int result = 0;
        // A missing prefix, or a prefix without text, counts as length 0; the request text itself
        // must be present, because its length is read unconditionally.
        if (promptPrefix == null || (prefixText = promptPrefix.getTextString()) == null) {
            prefixLength = 0;
        } else {
            prefixLength = prefixText.length();
        }
        int textLength = request.getText().getTextString().length();
        InferenceMode mode = this.zza;
        InferenceMode withoutCache = InferenceMode.INFERENCE_WITHOUT_CACHE;
        zznh createKind = zznh.CREATE;
        int ordinal = mode.ordinal();
        // Both handled modes give the same sum, e.g. prefix "Hi" (2) and text "Hello" (5) give 7;
        // any other mode reports the unmatched branch and yields 0.
        if (ordinal == 0 || ordinal == 1) {
            result = prefixLength + textLength;
        } else {
            ErrorLogger.noWhenBranchMatched();
        }
        return result;
    }

    // Picks the logged event type for the inference mode and the kind of request.
    private static final zzacf zzh(InferenceMode mode, zznh kind) {
        InferenceMode withoutCache = InferenceMode.INFERENCE_WITHOUT_CACHE;
        zznh createKind = zznh.CREATE;
        int modeOrdinal = mode.ordinal();
        // Kind ordinals 0 to 3 map to the create, inference, count-tokens and close types;
        // count-tokens uses the same type in both modes.
        if (modeOrdinal == 0) {
            int kindOrdinal = kind.ordinal();
            if (kindOrdinal == 0) {
                return zzacf.SAPI_PROMPT_CREATE;
            }
            if (kindOrdinal == 1) {
                return zzacf.SAPI_PROMPT_INFERENCE;
            }
            if (kindOrdinal == 2) {
                return zzacf.SAPI_PROMPT_COUNT_TOKENS;
            }
            if (kindOrdinal == 3) {
                return zzacf.SAPI_PROMPT_CLOSE;
            }
            ErrorLogger.noWhenBranchMatched();
            return null;
        }
        // An unhandled mode or kind reports the unmatched branch and returns null, which the
        // callers pass on to the logger unchanged.
        if (modeOrdinal != 1) {
            ErrorLogger.noWhenBranchMatched();
            return null;
        }
        int cachedKindOrdinal = kind.ordinal();
        if (cachedKindOrdinal == 0) {
            return zzacf.SAPI_PROMPT_INFERENCE_WITH_CACHE_CREATE;
        }
        if (cachedKindOrdinal == 1) {
            return zzacf.SAPI_PROMPT_INFERENCE_WITH_CACHE_INFERENCE;
        }
        if (cachedKindOrdinal == 2) {
            return zzacf.SAPI_PROMPT_COUNT_TOKENS;
        }
        if (cachedKindOrdinal == 3) {
            return zzacf.SAPI_PROMPT_INFERENCE_WITH_CACHE_CLOSE;
        }
        ErrorLogger.noWhenBranchMatched();
        return null;
    }

    @Override
    public final void zza() {
        // The close event holds only the generation mode.
        zzacg eventBuilder = new zzacg();
        zzafp closeEventBuilder = new zzafp();
        closeEventBuilder.zza(this.zzb);
        eventBuilder.zzc(closeEventBuilder.zzb());
        zzajo event = zzajx.zze(eventBuilder);
        zzacf eventType = zzh(this.zza, zznh.CLOSE);
        this.zzc.zzc(event, eventType);
    }

    /**
     * Logs a failed count-tokens call; the request id and the error code (translated by zzajc.zza)
     * go into fresh details, with no input size or latency.
     */
    @Override
    public final void zzb(int requestId, @GenAiException.ErrorCode int errorCode) {
        zzacg builder = new zzacg();
        zzafs countTokensEvent = new zzafs();
        countTokensEvent.zza(this.zzb);
        zzagl details = new zzagl();
        details.zzc(requestId);
        details.zzb(zzajc.zza(errorCode));
        countTokensEvent.zzb(details.zzi());
        builder.zzd(countTokensEvent.zzd());
        zzajo event = zzajx.zze(builder);
        zzacf type = zzh(this.zza, zznh.COUNT_TOKENS);
        this.zzc.zzc(event, type);
    }

    @Override
    public final void zzc(zzagl details, Object requestObject, int requestId, Duration duration) {
        GenerateContentRequest request = (GenerateContentRequest) requestObject;
        details.getClass();
        request.getClass();
        // A null duration leaves latency unset; otherwise it is recorded in whole milliseconds,
        // e.g. 1.5 s becomes 1500.
        if (duration != null) {
            details.zzg(duration.toMillis());
        }
        zzajw logger = this.zzc;
        zzacg builder = new zzacg();
        zzafs countTokensEvent = new zzafs();
        countTokensEvent.zza(this.zzb);
        // Here the request id is set on the count-tokens event itself, and the details get the
        // input length from zzg.
        countTokensEvent.zzc(requestId);
        details.zze(zzg(request));
        countTokensEvent.zzb(details.zzi());
        builder.zzd(countTokensEvent.zzd());
        logger.zzc(zzajx.zze(builder), zzh(this.zza, zznh.COUNT_TOKENS));
    }

    @Override
    public final void zzd() {
        // The create event holds only the generation mode and is logged with the create type for
        // the current mode.
        zzacg builder = new zzacg();
        zzafv createEvent = new zzafv();
        createEvent.zza(this.zzb);
        builder.zze(createEvent.zzb());
        zzajo event = zzajx.zze(builder);
        zzacf type = zzh(this.zza, zznh.CREATE);
        this.zzc.zzc(event, type);
    }

    /**
     * Same shape as the count-tokens error path, but wrapped in an inference event and logged with
     * the inference type.
     */
    @Override
    public final void zze(int requestId, @GenAiException.ErrorCode int errorCode) {
        zzacg builder = new zzacg();
        zzafy inferenceEvent = new zzafy();
        inferenceEvent.zza(this.zzb);
        zzagl details = new zzagl();
        details.zzc(requestId);
        details.zzb(zzajc.zza(errorCode));
        inferenceEvent.zzc(details.zzi());
        builder.zzf(inferenceEvent.zzd());
        zzajo event = zzajx.zze(builder);
        zzacf type = zzh(this.zza, zznh.INFERENCE);
        this.zzc.zzc(event, type);
    }

    @Override
    public final void zzf(zzagl details, Object requestObject, Object responseObject) {
        int prefixLength;
        String prefixText;
        GenerateContentRequest request = (GenerateContentRequest) requestObject;
        GenerateContentResponse response = (GenerateContentResponse) responseObject;
        details.getClass();
        request.getClass();
        response.getClass();
        // The modality list gets an image entry, only when the request has an image, followed by
        // the text entry.
        ArrayList modalities = new ArrayList();
        if (request.getImage() != null) {
            int height = request.getImage().getHeight();
            int width = request.getImage().getWidth();
            zzafl imageModalityBuilder = new zzafl();
            imageModalityBuilder.zza(zzafm.MODALITY_TYPE_IMAGE);
            // Pixel count of the image, e.g. 640 by 480 gives 307200.
            long pixelCount = height * width;
            imageModalityBuilder.zzb(pixelCount);
            zzafo imageModality = imageModalityBuilder.zze();
            imageModality.getClass();
            modalities.add(imageModality);
        }
        zzafl textModalityBuilder = new zzafl();
        textModalityBuilder.zza(zzafm.MODALITY_TYPE_TEXT);
        // The text modality size is the same prefix-plus-text length that zzg returns.
        textModalityBuilder.zzb((long) zzg(request));
        PromptPrefix promptPrefix = request.getPromptPrefix();
        int outputLength = 0;
        if (promptPrefix == null || (prefixText = promptPrefix.getTextString()) == null) {
            prefixLength = 0;
        } else {
            prefixLength = prefixText.length();
        }
        int textLength = request.getText().getTextString().length();
        zzaha tokenCountBuilder = new zzaha();
        InferenceMode mode = this.zza;
        InferenceMode withoutCache = InferenceMode.INFERENCE_WITHOUT_CACHE;
        zznh createKind = zznh.CREATE;
        int ordinal = mode.ordinal();
        if (ordinal == 0 || ordinal == 1) {
            // Total input characters and the prefix part are both recorded, e.g. prefix 2 and text
            // 5 give 7 and 2.
            tokenCountBuilder.zzb(textLength + prefixLength);
            tokenCountBuilder.zza(prefixLength);
            zzahc tokenCount = tokenCountBuilder.zzc();
            tokenCount.getClass();
            textModalityBuilder.zzc(tokenCount);
            zzafo textModality = textModalityBuilder.zze();
            textModality.getClass();
            modalities.add(textModality);
            zzajw logger = this.zzc;
            zzacg builder = new zzacg();
            zzafy inferenceEvent = new zzafy();
            inferenceEvent.zza(this.zzb);
            zzagb inferenceConfig = new zzagb();
            // Sampling settings and the modality list are copied from the request into the
            // inference config.
            inferenceConfig.zzf(request.getTemperature());
            inferenceConfig.zze(request.getSeed());
            inferenceConfig.zzg(request.getTopK());
            inferenceConfig.zzb(request.getCandidateCount());
            inferenceConfig.zzd(request.getMaxOutputTokens());
            inferenceConfig.zzc(zzim.zzj(modalities));
            inferenceEvent.zzb(inferenceConfig.zzh());
            details.zze(zzg(request));
            // Output length is the length of the longest candidate text.
            Iterator iterator = ((Iterable) response.getCandidates()).iterator();
            Integer longest = null;
            // A candidate with null text counts as 0, and ties keep the earlier value; e.g. texts
            // "abc", null and "hello" give 5, and an empty candidate list leaves the output length
            // at 0.
            if (iterator.hasNext()) {
                String text = ((Candidate) iterator.next()).getText();
                Integer candidateLength = text != null ? Integer.valueOf(text.length()) : 0;
                while (iterator.hasNext()) {
                    String nextText = ((Candidate) iterator.next()).getText();
                    Integer nextLength = nextText != null ? Integer.valueOf(nextText.length()) : 0;
                    if (candidateLength.compareTo(nextLength) < 0) {
                        candidateLength = nextLength;
                    }
                }
                longest = candidateLength;
            }
            if (longest != null) {
                outputLength = longest.intValue();
            }
            // The details now carry input and output lengths, plus whatever the caller set, before
            // being attached to the event.
            details.zzh(outputLength);
            inferenceEvent.zzc(details.zzi());
            builder.zzf(inferenceEvent.zzd());
            logger.zzc(zzajx.zze(builder), zzh(this.zza, zznh.INFERENCE));
            return;
        }
        // For a mode other than ordinal 0 or 1, nothing is logged.
        ErrorLogger.noWhenBranchMatched();
    }
}
