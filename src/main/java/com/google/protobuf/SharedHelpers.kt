/*
 * Gathers unrelated static helpers on a companion object, with no state shared between them.
 * Several turn a small 1-based int into a name or a numeric code through a when, and most of these
 * throw NullPointerException for an unmapped value. featureForCode reverses featureCode by
 * scanning Ints.values(16). The rest build strings by appending to a StringBuilder or
 * StringBuffer, attach a protobuf tag to a FieldDescriptor, return a MeasurementApp builder with
 * its data cleared, or throw NullPointerException when a presence flag is 0.
 */
package com.google.protobuf

import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf

import i2.Builder
import i2.MeasurementApp
import kotlin.jvm.internal.g_2
import p.Ints

import java.io.File

abstract class SharedHelpers {
    companion object {
        // Finds the entry whose numeric code matches, falling back to the first entry.
        @JvmStatic
        fun featureForCode(code: Int): Int {
            // Each entry goes through featureCode, so an entry outside 1 to 16 would throw before
            // any match. With entries 1 to 16, featureForCode(65536) returns 3.
            for (entry in Ints.values(16)) {
                if (featureCode(entry) == code) {
                    return entry
                }
            }
            // The fallback is the literal 1, whose featureCode is -1. For example,
            // featureForCode(12345) returns 1.
            return 1
        }

        @JvmStatic
        fun featureName(feature: Int): String {
            val name: String
            // Branches on Ints.ordinal(feature), not feature itself; any ordinal outside 1 to 15,
            // including 0, gives "unknown".
            when (Ints.ordinal(feature)) {
                1 -> name = "CoreKit"
                2 -> name = "AppEvents"
                3 -> name = "CodelessEvents"
                4 -> name = "RestrictiveDataFiltering"
                5 -> name = "AAM"
                6 -> name = "PrivacyProtection"
                7 -> name = "SuggestedEvents"
                8 -> name = "PIIFiltering"
                9 -> name = "EventDeactivation"
                10 -> name = "Instrument"
                11 -> name = "CrashReport"
                12 -> name = "ErrorReport"
                13 -> name = "LoginKit"
                14 -> name = "ShareKit"
                15 -> name = "PlacesKit"
                else -> name = "unknown"
            }
            return name
        }

        @JvmStatic
        fun featureCode(entry: Int): Int {
            // Only entries 1 to 16 are mapped; any other value throws NullPointerException.
            return when (entry) {
                // The codes rise with the entry, so no two entries share a code and featureForCode
                // can invert the table. Entry 8 gives 66561, one more than entry 7.
                1 -> -1
                2 -> 0
                3 -> 65536
                4 -> 65792
                5 -> 66048
                6 -> 66304
                7 -> 66560
                8 -> 66561
                9 -> 66562
                10 -> 66816
                11 -> 131072
                12 -> 131328
                13 -> 131584
                14 -> 16777216
                15 -> 33554432
                16 -> 50331648
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun d(entry: Int): Int {
            // Codes skip 4 to 6: entry 4 gives 3 but entry 5 gives 7. Entries outside 1 to 11
            // throw.
            return when (entry) {
                // Example: d(1) is 0 and d(4) is 3, the entry minus one, while d(5) is 7 and d(11)
                // is 13, the entry plus two.
                1 -> 0
                2 -> 1
                3 -> 2
                4 -> 3
                5 -> 7
                6 -> 8
                7 -> 9
                8 -> 10
                9 -> 11
                10 -> 12
                11 -> 13
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun audienceName(audience: Int): String? {
            // Audience 1 maps to null rather than a string; values outside 1 to 4 throw
            // NullPointerException.
            if (audience != 1) {
                if (audience != 2) {
                    if (audience != 3) {
                        if (audience != 4) {
                            throw NullPointerException()
                        }
                        return "everyone"
                    }
                    return "friends"
                }
                return "only_me"
            }
            return null
        }

        @JvmStatic
        fun f(value: Int, first: Int, second: Int, third: Int): Int {
            // Plain Int addition, so a sum past Int.MAX_VALUE wraps to a negative result.
            return s_2.t0(value) + first + second + third
        }

        @JvmStatic
        fun g(tag: Int, builder: FieldDescriptor.Builder): FieldDescriptor {
            // A fresh AtProtobuf annotation carrying tag is added to the caller's builder as a
            // property, and the descriptor built from that builder is returned.
            return builder.withProperty(AtProtobuf.builder().tag(tag).build()).build()
        }

        @JvmStatic
        fun builderWithoutData(app: MeasurementApp): Builder {
            val builder = app.toBuilder()
            builder.copyOnWrite()
            builder.clearData()
            return builder
        }

        @JvmStatic
        fun i(value: Long, prefix: String): String {
            // The prefix is the second argument but comes first in the text: i(42L, "id=") gives
            // "id=42".
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun j(file: File?, prefix: String, suffix: String?): String {
            // A null file or suffix is appended as the text "null".
            return StringBuffer(prefix).append(file).append(suffix).toString()
        }

        @JvmStatic
        fun concat(prefix: String, value: Int): String {
            // Example: concat("n=", -3) gives "n=-3".
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun concat(prefix: String, suffix: String?): String {
            // A null suffix appears as text, e.g. concat("id=", null) gives "id=null".
            return StringBuilder(prefix).append(suffix).toString()
        }

        @JvmStatic
        fun concat(prefix: String, middle: String?, suffix: String?): String {
            // Each null part becomes the text "null": concat("a", null, "b") gives "anullb".
            return StringBuilder(prefix).append(middle).append(suffix).toString()
        }

        @JvmStatic
        fun n(prefix: String, middle: String?, suffix: String?): StringBuilder {
            // Returns the builder unfinished so the caller can keep appending.
            return StringBuilder(prefix).append(middle).append(suffix)
        }

        @JvmStatic
        fun o(value: Any?) {
            // Only null passes; any non-null value throws ClassCastException.
            if (value != null) {
                throw ClassCastException()
            }
        }

        // Throws the exception reported when a non-null parameter received null,
        // naming the first caller outside the intrinsics class.
        @JvmStatic
        fun checkParameterIsNotNull(paramName: String?, present: Int) {
            // A present flag of 0 means the parameter was null.
            if (present == 0) {
                val stackTrace = Thread.currentThread().stackTrace
                val name = g_2::class.java.name
                var index = 0
                // Skip to the first g_2 frame, then past all consecutive g_2 frames, so element is
                // the caller; with no g_2 frame the index runs past the array.
                while (stackTrace[index].className != name) {
                    index++
                }
                while (stackTrace[index].className == name) {
                    index++
                }
                val element = stackTrace[index]
                // With a caller frame Foo.bar and paramName "id", the message reads "Parameter
                // specified as non-null is null: method Foo.bar, parameter id".
                val message = "Parameter specified as non-null is null: method " + element.className + "." +
                        element.methodName + ", parameter " + paramName
                val exception = NullPointerException(message)
                // The exception is handed to g_2.f, together with the g_2 class name, before it is
                // thrown.
                g_2.f(exception, g_2::class.java.name)
                throw exception
            }
        }

        @JvmStatic
        fun checkNotNull(message: String?, present: Int) {
            // Unlike checkParameterIsNotNull, throws with the given message and no stack lookup.
            if (present == 0) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun anchorName(anchor: Int): String {
            // Only anchors 1 to 9 are mapped; others throw NullPointerException.
            return when (anchor) {
                // anchorName(1) is "NONE" and anchorName(0) throws, so valid anchors run from 1 to
                // 9.
                1 -> "NONE"
                2 -> "LEFT"
                3 -> "TOP"
                4 -> "RIGHT"
                5 -> "BOTTOM"
                6 -> "BASELINE"
                7 -> "CENTER"
                8 -> "CENTER_X"
                9 -> "CENTER_Y"
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun stageName(stage: Int): String {
            // Unlike anchorName, unmapped stages return the text "null" instead of throwing.
            return when (stage) {
                // The else gives the four-letter text "null", not a Kotlin null, since the return
                // type is a non-null String. stageName(0) and stageName(7) both give it.
                1 -> "INITIALIZE"
                2 -> "RESOURCE_CACHE"
                3 -> "DATA_CACHE"
                4 -> "SOURCE"
                5 -> "ENCODE"
                6 -> "FINISHED"
                else -> "null"
            }
        }
    }
}
