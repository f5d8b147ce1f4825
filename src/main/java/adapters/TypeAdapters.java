/*
 * Builds a fixed set of adapters and factories for common library types, once at class
 * initialisation, and exposes them as static finals. Each ClassTypeFactory binds one class to an
 * adapter, by exact class in most cases and by subtype for InetAddress and p_2. Each
 * PrimitiveWrapperFactory binds a pair of classes, such as int and Integer, to one adapter. A few
 * adapters are published bare, with no type bound to them here.
 */
package adapters;

import com.google.gson.j_2;
import com.google.gson.p_2;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Declared abstract and given no instance members, it is used only through its static fields.
 */
public abstract class TypeAdapters
{
    public static final ClassTypeFactory CLASS_FACTORY;
    public static final ClassTypeFactory BIT_SET_FACTORY;
    /**
     * The ARRAY, NUMBER, ITERABLE, COLLECTION, MAP and VALUE adapters are not placed in any
     * factory by the static block; only VALUE_ADAPTER is reused, by JSON_ELEMENT_FACTORY.
     */
    public static final BuiltinTypeAdapter ARRAY_ADAPTER;
    public static final PrimitiveWrapperFactory BOOLEAN_FACTORY;
    public static final PrimitiveWrapperFactory BYTE_FACTORY;
    public static final PrimitiveWrapperFactory SHORT_FACTORY;
    public static final PrimitiveWrapperFactory INTEGER_FACTORY;
    public static final ClassTypeFactory ATOMIC_INTEGER_FACTORY;
    public static final ClassTypeFactory ATOMIC_BOOLEAN_FACTORY;
    public static final ClassTypeFactory ATOMIC_INTEGER_ARRAY_FACTORY;
    public static final BuiltinTypeAdapter NUMBER_ADAPTER;
    public static final PrimitiveWrapperFactory CHARACTER_FACTORY;
    public static final BuiltinTypeAdapter ITERABLE_ADAPTER;
    public static final BuiltinTypeAdapter COLLECTION_ADAPTER;
    public static final BuiltinTypeAdapter MAP_ADAPTER;
    public static final ClassTypeFactory STRING_FACTORY;
    public static final ClassTypeFactory STRING_BUILDER_FACTORY;
    public static final ClassTypeFactory STRING_BUFFER_FACTORY;
    public static final ClassTypeFactory URL_FACTORY;
    public static final ClassTypeFactory URI_FACTORY;
    public static final ClassTypeFactory INET_ADDRESS_FACTORY;
    public static final ClassTypeFactory UUID_FACTORY;
    public static final ClassTypeFactory CURRENCY_FACTORY;
    public static final PrimitiveWrapperFactory CALENDAR_FACTORY;
    public static final ClassTypeFactory LOCALE_FACTORY;
    public static final BuiltinTypeAdapter VALUE_ADAPTER;
    public static final ClassTypeFactory JSON_ELEMENT_FACTORY;
    public static final BuiltinFactory ENUM_FACTORY;

    /**
     * Each field is final and assigned once here. Every BuiltinTypeAdapter gets a different int
     * code, passed through as given. Adapters not stored in a field can be reached only through
     * their factory.
     */
    static
    {
        Class<Class> classType = Class.class;
        BuiltinTypeAdapter classAdapter = new BuiltinTypeAdapter(10);
        // The Class, BitSet, AtomicInteger, AtomicBoolean, AtomicIntegerArray and Currency
        // factories hold the j_2 object built from their adapter with argument 2, not the adapter
        // itself. Every other ClassTypeFactory here holds its BuiltinTypeAdapter directly.
        j_2 wrappedClassAdapter = new j_2(classAdapter, 2);
        CLASS_FACTORY = new ClassTypeFactory(classType,wrappedClassAdapter,0);
        Class<BitSet> bitSetType = BitSet.class;
        BuiltinTypeAdapter bitSetAdapter = new BuiltinTypeAdapter(20);
        j_2 wrappedBitSetAdapter = new j_2(bitSetAdapter,2);
        BIT_SET_FACTORY = new ClassTypeFactory(bitSetType,wrappedBitSetAdapter,0);
        BuiltinTypeAdapter booleanAdapter = new BuiltinTypeAdapter(21);
        ARRAY_ADAPTER = new BuiltinTypeAdapter(22);
        Class<Boolean> booleanType = boolean.class;
        // boolean.class has type Class<Boolean>, so this factory answers both boolean and Boolean
        // requests with booleanAdapter; byte, short, int and char follow the same pattern below.
        BOOLEAN_FACTORY = new PrimitiveWrapperFactory(booleanType,Boolean.class,booleanAdapter);
        BuiltinTypeAdapter byteAdapter = new BuiltinTypeAdapter(23);
        Class<Byte> byteType = byte.class;
        BYTE_FACTORY = new PrimitiveWrapperFactory(byteType,Byte.class,byteAdapter);
        BuiltinTypeAdapter shortAdapter = new BuiltinTypeAdapter(24);
        Class<Short> shortType = short.class;
        SHORT_FACTORY = new PrimitiveWrapperFactory(shortType,Short.class,shortAdapter);
        BuiltinTypeAdapter integerAdapter = new BuiltinTypeAdapter(25);
        Class<Integer> integerType = int.class;
        INTEGER_FACTORY = new PrimitiveWrapperFactory(integerType,Integer.class,integerAdapter);
        Class<AtomicInteger> atomicIntegerType = AtomicInteger.class;
        BuiltinTypeAdapter atomicIntegerAdapter = new BuiltinTypeAdapter(26);
        j_2 wrappedAtomicIntegerAdapter = new j_2(atomicIntegerAdapter,2);
        ATOMIC_INTEGER_FACTORY = new ClassTypeFactory(atomicIntegerType,wrappedAtomicIntegerAdapter,0);
        Class<AtomicBoolean> atomicBooleanType = AtomicBoolean.class;
        BuiltinTypeAdapter atomicBooleanAdapter = new BuiltinTypeAdapter(27);
        j_2 wrappedAtomicBooleanAdapter = new j_2(atomicBooleanAdapter,2);
        ATOMIC_BOOLEAN_FACTORY = new ClassTypeFactory(atomicBooleanType,wrappedAtomicBooleanAdapter,0);
        Class<AtomicIntegerArray> atomicIntegerArrayType = AtomicIntegerArray.class;
        BuiltinTypeAdapter atomicIntegerArrayAdapter = new BuiltinTypeAdapter(0);
        j_2 wrappedAtomicIntegerArrayAdapter = new j_2(atomicIntegerArrayAdapter,2);
        ATOMIC_INTEGER_ARRAY_FACTORY = new ClassTypeFactory(atomicIntegerArrayType,wrappedAtomicIntegerArrayAdapter,0);
        NUMBER_ADAPTER = new BuiltinTypeAdapter(1);
        BuiltinTypeAdapter characterAdapter = new BuiltinTypeAdapter(4);
        Class<Character> characterType = char.class;
        CHARACTER_FACTORY = new PrimitiveWrapperFactory(characterType, Character.class,characterAdapter);
        BuiltinTypeAdapter stringAdapter = new BuiltinTypeAdapter(5);
        ITERABLE_ADAPTER = new BuiltinTypeAdapter(6);
        COLLECTION_ADAPTER = new BuiltinTypeAdapter(7);
        MAP_ADAPTER = new BuiltinTypeAdapter(8);
        // Mode 0 matches exactly: a String request gets stringAdapter, but an Object or
        // CharSequence request gets null from this factory.
        STRING_FACTORY = new ClassTypeFactory(String.class, stringAdapter,0);
        Class<StringBuilder> stringBuilderType = StringBuilder.class;
        BuiltinTypeAdapter stringBuilderAdapter = new BuiltinTypeAdapter(9);
        STRING_BUILDER_FACTORY = new ClassTypeFactory(stringBuilderType,stringBuilderAdapter,0);
        Class<StringBuffer> stringBufferType = StringBuffer.class;
        BuiltinTypeAdapter stringBufferAdapter = new BuiltinTypeAdapter(11);
        STRING_BUFFER_FACTORY = new ClassTypeFactory(stringBufferType,stringBufferAdapter,0);

        Class<URL> urlType = URL.class;
        BuiltinTypeAdapter urlAdapter = new BuiltinTypeAdapter(12);
        URL_FACTORY = new ClassTypeFactory(urlType,urlAdapter,0);
        Class<URI> uriType = URI.class;
        BuiltinTypeAdapter uriAdapter = new BuiltinTypeAdapter(13);
        URI_FACTORY = new ClassTypeFactory(uriType,uriAdapter,0);
        Class<InetAddress> inetAddressType = InetAddress.class;
        BuiltinTypeAdapter inetAddressAdapter = new BuiltinTypeAdapter(14);
        // One of only two mode-1 factories: a request for Inet4Address passes isAssignableFrom
        // against InetAddress, so the factory returns a TypeHierarchyAdapter instead of null.
        INET_ADDRESS_FACTORY = new ClassTypeFactory(inetAddressType,inetAddressAdapter,1);
        Class<UUID> uuidType = UUID.class;
        BuiltinTypeAdapter uuidAdapter = new BuiltinTypeAdapter(15);
        UUID_FACTORY = new ClassTypeFactory(uuidType,uuidAdapter,0);
        Class<Currency> currencyType = Currency.class;
        BuiltinTypeAdapter currencyAdapter = new BuiltinTypeAdapter(16);
        j_2 wrappedCurrencyAdapter = new j_2(currencyAdapter,2);
        CURRENCY_FACTORY = new ClassTypeFactory(currencyType,wrappedCurrencyAdapter,0);

        BuiltinTypeAdapter calendarAdapter = new BuiltinTypeAdapter(17);
        // Uses the Calendar/GregorianCalendar constructor, so exactly those two raw classes match;
        // any other Calendar subclass gets null.
        CALENDAR_FACTORY = new PrimitiveWrapperFactory(calendarAdapter);

        Class<Locale> localeType = Locale.class;
        BuiltinTypeAdapter localeAdapter = new BuiltinTypeAdapter(18);
        LOCALE_FACTORY = new ClassTypeFactory(localeType,localeAdapter,0);
        // Must be assigned before the next line reads it; that line reuses it for p_2 and every
        // subtype of p_2.
        VALUE_ADAPTER = new BuiltinTypeAdapter(19);
        JSON_ELEMENT_FACTORY = new ClassTypeFactory(p_2.class, VALUE_ADAPTER,1);

        // Built from the code 2 alone, with no type or adapter given here.
        ENUM_FACTORY = new BuiltinFactory(2);
    }
}
