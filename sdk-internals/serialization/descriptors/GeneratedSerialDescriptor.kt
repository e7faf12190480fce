/*
 * Serial descriptor that copies each element's name, descriptor, annotations and optional flag out
 * of a DescriptorBuilder into arrays at construction, so lookups by index are plain array reads.
 * Names are also kept as a set and as a name-to-index map for lookups by name. Equality and
 * toString read elements through the same index getters, while the hash comes only from the type
 * parameters and is computed once.
 */
package serialization.descriptors

import serialization.internal.CachedNames
import serialization.internal.compactArray
import serialization.kind.SerialKind

/**
 * Descriptor whose element names, descriptors, annotations and optionality are taken from a [DescriptorBuilder].
 */
internal class GeneratedSerialDescriptor(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: DescriptorBuilder
) : SerialDescriptor, CachedNames {

    override val annotations: List<Annotation> = builder.annotations
    override val serialNames: Set<String> = builder.elementNames.toHashSet()
    /**
     * Array position is the element index used by every index-based getter. The builder's names,
     * descriptors, annotations and optional flags must therefore line up by position.
     */
    private val names: Array<String> = builder.elementNames.toTypedArray()
    val typeParameterDescriptors: Array<SerialDescriptor> = typeParameters.compactArray()

    /**
     * Deferred until the first hashCode call, then reused. It depends only on the type parameter
     * descriptors.
     */
    private val hashLazy = lazy {
        hashCodeImpl(typeParameterDescriptors)
    }

    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false

    override fun getElementDescriptor(index: Int): SerialDescriptor = descriptors[index]

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

    override fun isElementOptional(index: Int): Boolean = optionalFlags[index]

    // -3 when no element has this name
    override fun getElementIndex(name: String): Int = indexByName[name] ?: -3

    override fun getElementName(index: Int): String = names[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GeneratedSerialDescriptor) {
            return false
        }

        // Elements are compared by serial name and kind only, not recursively. Two descriptors
        // whose elements differ deeper down can therefore still be equal.
        return serialName == other.serialName &&
                typeParameterDescriptors.contentEquals(other.typeParameterDescriptors) &&
                elementsCount == other.elementsCount && (0 until elementsCount).all {
                    this.getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName && this.getElementDescriptor(
                        it
                    ).kind == other.getElementDescriptor(it).kind
        }
    }

    override fun hashCode(): Int = hashLazy.value

    override fun toString(): String = (0 until elementsCount)
        .joinToString(", ", prefix = "$serialName(", postfix = ")",
            transform = { getElementName(it) + ": " + getElementDescriptor(it).serialName }
        )

    /**
     * Declared below the methods, but still initialized during construction, in source order after
     * the properties above.
     */
    private val descriptors: Array<SerialDescriptor> = builder.elementDescriptors.compactArray()
    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()
    private val optionalFlags: BooleanArray = builder.elementOptionality.toBooleanArray()
    /**
     * If a name repeats, associate keeps the later index, so getElementIndex returns the last
     * element with that name.
     */
    private val indexByName: Map<String, Int> = names.withIndex().associate { it.value to it.index }
}
