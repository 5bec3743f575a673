package app.jvm

import java.lang.Double as JavaDouble
import java.lang.Integer as JavaInteger
import java.lang.Byte as JavaByte
import java.lang.Character as JavaCharacter
import java.lang.Long as JavaLong
import java.lang.Void as JavaVoid
import java.lang.Boolean as JavaBoolean
import java.lang.Float as JavaFloat
import java.lang.Short as JavaShort
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

/**
 * Returns the Java class instance representing the given Kotlin class.
 * If the class represents a primitive type, this function returns the corresponding wrapper type.
 */
@Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
@get:JvmName("getJavaObjectType")
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        // The cast assumes a KClass backed by a Java class; any other KClass implementation throws
        // ClassCastException here.
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) return jClass as Class<T>
        // Primitives are matched by their Java name, so "int" gives java.lang.Integer. A primitive
        // name not listed falls through and is returned as is.
        return when (jClass.name) {
            "double" -> JavaDouble::class.java
            "int" -> JavaInteger::class.java
            "byte" -> JavaByte::class.java
            "char" -> JavaCharacter::class.java
            "long" -> JavaLong::class.java
            "void" -> JavaVoid::class.java
            "boolean" -> JavaBoolean::class.java
            "float" -> JavaFloat::class.java
            "short" -> JavaShort::class.java
            else -> jClass
        } as Class<T>
    }

/**
 * Returns the Kotlin class corresponding to this Java [Class] instance.
 */
@Suppress("UNCHECKED_CAST")
@get:JvmName("getKotlinClass")
public val <T : Any> Class<T>.kotlin: KClass<T>
    get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
