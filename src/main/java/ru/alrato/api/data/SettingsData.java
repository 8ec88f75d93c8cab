/*
 * Holds eighteen values as an immutable Protocol Buffers message: ten strings, four booleans, one
 * 64-bit integer and three optional nested messages. A mutable Builder creates or changes it.
 * Incoming bytes go through the static parseFrom methods into PARSER, which fills a fresh Builder
 * with its tag-reading mergeFrom and then calls buildPartial. Outgoing bytes come from writeTo,
 * and getSerializedSize computes and caches their total length. Builder and message each keep a
 * bitField0_ of presence bits, and buildPartial0 reads the Builder's bits to decide which values
 * to copy. Every string is held as either a String or a ByteString and converted lazily on access.
 */
package ru.alrato.api.data;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SettingsData extends GeneratedMessage
        implements
        // @@protoc_insertion_point(message_implements:SettingsData)
        SettingsDataOrBuilder {
  private static final long serialVersionUID = 0L;
  static {
    // Checks at class initialization that the Protocol Buffers runtime on the classpath is
    // compatible with the version numbers passed here. An incompatible runtime makes this call
    // throw, so the class fails to initialize before any instance exists.
    RuntimeVersion.validateProtobufGencodeVersion(
      RuntimeVersion.RuntimeDomain.PUBLIC,
      /* major= */ 4,
      /* minor= */ 31,
      /* patch= */ 1,
      /* suffix= */ "",
      SettingsData.class.getName());
  }
  // Use SettingsData.newBuilder() to construct.
  private SettingsData(GeneratedMessage.Builder<?> builder) {
    // Builds only the message shell; the superclass takes the unknown fields from the builder.
    // Every declared field keeps its initializer value until Builder.buildPartial0 copies the
    // builder's marked fields in.
    super(builder);
  }
  private SettingsData() {
    // Used once, for DEFAULT_INSTANCE. All ten strings become empty, the booleans stay false, the
    // timestamp stays 0 and the three nested messages stay null, which their getters report as
    // default instances.
    userName_ = "";
    userEmail_ = "";
    token_ = "";
    promocode_ = "";
    login_ = "";
    userPhone_ = "";
    supportPhone_ = "";
    inviteText_ = "";
    selectedPaymentId_ = "";
    otpTimerPhone_ = "";
  }

  public static final Descriptors.Descriptor
      getDescriptor() {
    // Returns the message description held in SettingsDataOuterClass. Reflection-based helpers and
    // getDescriptorForType use it, and hashCode mixes its hash into every message hash.
    return SettingsDataOuterClass.internal_static_SettingsData_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the shared reflection accessor table to this class and its Builder on first use; later
    // calls reuse the table that is already initialized.
    return SettingsDataOuterClass.internal_static_SettingsData_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SettingsData.class, Builder.class);
  }

  /**
   * Presence bits for the three optional nested messages only: 0x1 lastUserPosition, 0x2
   * lastUserAddress, 0x4 lastAddressLocation. The strings, booleans and timestamp get no bit here;
   * writeTo treats them as present when they are non-empty, true or non-zero.
   */
  private int bitField0_;
  /**
   * Wire field number. The encoded tag is number << 3 | wire type, so this string (wire type 2)
   * gets tag 1 << 3 | 2 = 10, the case that mergeFrom matches. hashCode also mixes these constants
   * in.
   */
  public static final int USER_NAME_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a UTF-8 ByteString, whichever form was last produced, and the two
   * getters below swap it for the other form on demand. Because the field is volatile, a form
   * cached by one thread is visible to other threads.
   */
  @SuppressWarnings("serial")
  private volatile Object userName_ = "";
  /**
   * <code>string userName = 1;</code>
   * @return The userName.
   */
  @Override
  public String getUserName() {
    // Decodes a ByteString once and stores the String in its place, so later calls take the first
    // branch. The value itself never changes, only its representation.
    Object ref = userName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      userName_ = s;
      return s;
    }
  }
  /**
   * <code>string userName = 1;</code>
   * @return The bytes for userName.
   */
  @Override
  public ByteString
      getUserNameBytes() {
    // Reverse of getUserName: encodes a String to UTF-8 bytes once and caches them, so repeated
    // byte access does not re-encode. Calling the two getters alternately flips the cached form
    // each time.
    Object ref = userName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      userName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 2 << 3 | 2 = 18. The getters use the same decode-or-encode caching as the userName pair.
   */
  public static final int USER_EMAIL_FIELD_NUMBER = 2;
  @SuppressWarnings("serial")
  private volatile Object userEmail_ = "";
  /**
   * <code>string userEmail = 2;</code>
   * @return The userEmail.
   */
  @Override
  public String getUserEmail() {
    Object ref = userEmail_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      userEmail_ = s;
      return s;
    }
  }
  /**
   * <code>string userEmail = 2;</code>
   * @return The bytes for userEmail.
   */
  @Override
  public ByteString
      getUserEmailBytes() {
    Object ref = userEmail_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      userEmail_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 3 << 3 | 2 = 26.
   */
  public static final int TOKEN_FIELD_NUMBER = 3;
  @SuppressWarnings("serial")
  private volatile Object token_ = "";
  /**
   * <code>string token = 3;</code>
   * @return The token.
   */
  @Override
  public String getToken() {
    Object ref = token_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      token_ = s;
      return s;
    }
  }
  /**
   * <code>string token = 3;</code>
   * @return The bytes for token.
   */
  @Override
  public ByteString
      getTokenBytes() {
    Object ref = token_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      token_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 4 << 3 | 2 = 34.
   */
  public static final int PROMOCODE_FIELD_NUMBER = 4;
  @SuppressWarnings("serial")
  private volatile Object promocode_ = "";
  /**
   * <code>string promocode = 4;</code>
   * @return The promocode.
   */
  @Override
  public String getPromocode() {
    Object ref = promocode_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      promocode_ = s;
      return s;
    }
  }
  /**
   * <code>string promocode = 4;</code>
   * @return The bytes for promocode.
   */
  @Override
  public ByteString
      getPromocodeBytes() {
    Object ref = promocode_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      promocode_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Field number 6 gives tag 6 << 3 | 2 = 50. The Builder tracks this field with bit 0x10, the
   * fifth bit, because its bits follow declaration order, not field numbers.
   */
  public static final int LOGIN_FIELD_NUMBER = 6;
  @SuppressWarnings("serial")
  private volatile Object login_ = "";
  /**
   * <code>string login = 6;</code>
   * @return The login.
   */
  @Override
  public String getLogin() {
    Object ref = login_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      login_ = s;
      return s;
    }
  }
  /**
   * <code>string login = 6;</code>
   * @return The bytes for login.
   */
  @Override
  public ByteString
      getLoginBytes() {
    Object ref = login_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      login_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 7 << 3 | 2 = 58; Builder bit 0x20.
   */
  public static final int USER_PHONE_FIELD_NUMBER = 7;
  @SuppressWarnings("serial")
  private volatile Object userPhone_ = "";
  /**
   * <code>string userPhone = 7;</code>
   * @return The userPhone.
   */
  @Override
  public String getUserPhone() {
    Object ref = userPhone_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      userPhone_ = s;
      return s;
    }
  }
  /**
   * <code>string userPhone = 7;</code>
   * @return The bytes for userPhone.
   */
  @Override
  public ByteString
      getUserPhoneBytes() {
    Object ref = userPhone_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      userPhone_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Nested message field with tag 8 << 3 | 2 = 66. Unlike the strings it has explicit presence,
   * tracked by bit 0x1 of bitField0_ here and by bit 0x40 in the Builder.
   */
  public static final int LAST_USER_POSITION_FIELD_NUMBER = 8;
  /**
   * Null when the field was never set. The getters substitute SettingGeoPoint's default instance,
   * so callers never receive null.
   */
  private SettingGeoPoint lastUserPosition_;
  /**
   * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
   * @return Whether the lastUserPosition field is set.
   */
  @Override
  public boolean hasLastUserPosition() {
    // True whenever a value was set, even one equal to the default instance. equals, hashCode and
    // writeTo all branch on this bit, not on the content.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
   * @return The lastUserPosition.
   */
  @Override
  public SettingGeoPoint getLastUserPosition() {
    return lastUserPosition_ == null ? SettingGeoPoint.getDefaultInstance() : lastUserPosition_;
  }
  /**
   * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
   */
  @Override
  public SettingGeoPointOrBuilder getLastUserPositionOrBuilder() {
    // A built message serves as its own read-only view, so this returns the same object as
    // getLastUserPosition.
    return lastUserPosition_ == null ? SettingGeoPoint.getDefaultInstance() : lastUserPosition_;
  }

  /**
   * Tag 9 << 3 | 2 = 74; presence bit 0x2 here and 0x80 in the Builder.
   */
  public static final int LAST_USER_ADDRESS_FIELD_NUMBER = 9;
  private SettingAddressData lastUserAddress_;
  /**
   * <code>optional .SettingAddressData lastUserAddress = 9;</code>
   * @return Whether the lastUserAddress field is set.
   */
  @Override
  public boolean hasLastUserAddress() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <code>optional .SettingAddressData lastUserAddress = 9;</code>
   * @return The lastUserAddress.
   */
  @Override
  public SettingAddressData getLastUserAddress() {
    return lastUserAddress_ == null ? SettingAddressData.getDefaultInstance() : lastUserAddress_;
  }
  /**
   * <code>optional .SettingAddressData lastUserAddress = 9;</code>
   */
  @Override
  public SettingAddressDataOrBuilder getLastUserAddressOrBuilder() {
    return lastUserAddress_ == null ? SettingAddressData.getDefaultInstance() : lastUserAddress_;
  }

  /**
   * Booleans use wire type 0 (varint), so the tag is 10 << 3 | 0 = 80 and the value is one byte, 0
   * or 1.
   */
  public static final int SKIP_WELCOME_FIELD_NUMBER = 10;
  private boolean skipWelcome_ = false;
  /**
   * <code>bool skipWelcome = 10;</code>
   * @return The skipWelcome.
   */
  @Override
  public boolean getSkipWelcome() {
    return skipWelcome_;
  }

  /**
   * Tag 11 << 3 | 2 = 90.
   */
  public static final int SUPPORT_PHONE_FIELD_NUMBER = 11;
  @SuppressWarnings("serial")
  private volatile Object supportPhone_ = "";
  /**
   * <code>string supportPhone = 11;</code>
   * @return The supportPhone.
   */
  @Override
  public String getSupportPhone() {
    Object ref = supportPhone_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      supportPhone_ = s;
      return s;
    }
  }
  /**
   * <code>string supportPhone = 11;</code>
   * @return The bytes for supportPhone.
   */
  @Override
  public ByteString
      getSupportPhoneBytes() {
    Object ref = supportPhone_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      supportPhone_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 12 << 3 | 2 = 98.
   */
  public static final int INVITE_TEXT_FIELD_NUMBER = 12;
  @SuppressWarnings("serial")
  private volatile Object inviteText_ = "";
  /**
   * <code>string inviteText = 12;</code>
   * @return The inviteText.
   */
  @Override
  public String getInviteText() {
    Object ref = inviteText_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      inviteText_ = s;
      return s;
    }
  }
  /**
   * <code>string inviteText = 12;</code>
   * @return The bytes for inviteText.
   */
  @Override
  public ByteString
      getInviteTextBytes() {
    Object ref = inviteText_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      inviteText_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 13 << 3 | 2 = 106; presence bit 0x4 here and 0x800 in the Builder. It has the same type as
   * lastUserPosition but its own storage.
   */
  public static final int LAST_ADDRESS_LOCATION_FIELD_NUMBER = 13;
  private SettingGeoPoint lastAddressLocation_;
  /**
   * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
   * @return Whether the lastAddressLocation field is set.
   */
  @Override
  public boolean hasLastAddressLocation() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
   * @return The lastAddressLocation.
   */
  @Override
  public SettingGeoPoint getLastAddressLocation() {
    return lastAddressLocation_ == null ? SettingGeoPoint.getDefaultInstance() : lastAddressLocation_;
  }
  /**
   * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
   */
  @Override
  public SettingGeoPointOrBuilder getLastAddressLocationOrBuilder() {
    return lastAddressLocation_ == null ? SettingGeoPoint.getDefaultInstance() : lastAddressLocation_;
  }

  /**
   * Tag 14 << 3 | 2 = 114; Builder bit 0x1000.
   */
  public static final int SELECTED_PAYMENT_ID_FIELD_NUMBER = 14;
  @SuppressWarnings("serial")
  private volatile Object selectedPaymentId_ = "";
  /**
   * <code>string selectedPaymentId = 14;</code>
   * @return The selectedPaymentId.
   */
  @Override
  public String getSelectedPaymentId() {
    Object ref = selectedPaymentId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      selectedPaymentId_ = s;
      return s;
    }
  }
  /**
   * <code>string selectedPaymentId = 14;</code>
   * @return The bytes for selectedPaymentId.
   */
  @Override
  public ByteString
      getSelectedPaymentIdBytes() {
    Object ref = selectedPaymentId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      selectedPaymentId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tag 15 << 3 | 0 = 120, the last tag in this message that fits in a single varint byte.
   */
  public static final int IGNORE_SHOW_DIALOG_ADD_CARD_FIELD_NUMBER = 15;
  private boolean ignoreShowDialogAddCard_ = false;
  /**
   * <code>bool ignoreShowDialogAddCard = 15;</code>
   * @return The ignoreShowDialogAddCard.
   */
  @Override
  public boolean getIgnoreShowDialogAddCard() {
    return ignoreShowDialogAddCard_;
  }

  /**
   * Tag 16 << 3 | 0 = 128 needs two varint bytes (0x80 0x01), so this field and every later one
   * costs an extra byte of tag.
   */
  public static final int ANIMATION_SHOWED_FIELD_NUMBER = 16;
  private boolean animationShowed_ = false;
  /**
   * <code>bool animationShowed = 16;</code>
   * @return The animationShowed.
   */
  @Override
  public boolean getAnimationShowed() {
    return animationShowed_;
  }

  /**
   * Tag 17 << 3 | 0 = 136.
   */
  public static final int EMAIL_IS_ACTIVE_FIELD_NUMBER = 17;
  private boolean emailIsActive_ = false;
  /**
   * <code>bool emailIsActive = 17;</code>
   * @return The emailIsActive.
   */
  @Override
  public boolean getEmailIsActive() {
    return emailIsActive_;
  }

  /**
   * Tag 18 << 3 | 0 = 144. int64 is written as a plain varint, so a negative value takes ten
   * bytes, while a small positive value takes one or two.
   */
  public static final int OTP_TIMER_END_TIMESTAMP_FIELD_NUMBER = 18;
  private long otpTimerEndTimestamp_ = 0L;
  /**
   * <code>int64 otpTimerEndTimestamp = 18;</code>
   * @return The otpTimerEndTimestamp.
   */
  @Override
  public long getOtpTimerEndTimestamp() {
    return otpTimerEndTimestamp_;
  }

  /**
   * Tag 19 << 3 | 2 = 154, encoded as the two bytes 0x9A 0x01.
   */
  public static final int OTP_TIMER_PHONE_FIELD_NUMBER = 19;
  @SuppressWarnings("serial")
  private volatile Object otpTimerPhone_ = "";
  /**
   * <code>string otpTimerPhone = 19;</code>
   * @return The otpTimerPhone.
   */
  @Override
  public String getOtpTimerPhone() {
    Object ref = otpTimerPhone_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      otpTimerPhone_ = s;
      return s;
    }
  }
  /**
   * <code>string otpTimerPhone = 19;</code>
   * @return The bytes for otpTimerPhone.
   */
  @Override
  public ByteString
      getOtpTimerPhoneBytes() {
    Object ref = otpTimerPhone_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      otpTimerPhone_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // No field here is required, so there is nothing to check. The first call stores 1, and each
    // later call returns true from the cache.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Writes fields in ascending field-number order. A string is skipped when empty in either
    // stored form, so an empty string and an unset one produce identical bytes and read back the
    // same.
    if (!isStringEmpty(userName_)) {
      GeneratedMessage.writeString(output, 1, userName_);
    }
    if (!isStringEmpty(userEmail_)) {
      GeneratedMessage.writeString(output, 2, userEmail_);
    }
    if (!isStringEmpty(token_)) {
      GeneratedMessage.writeString(output, 3, token_);
    }
    if (!isStringEmpty(promocode_)) {
      GeneratedMessage.writeString(output, 4, promocode_);
    }
    if (!isStringEmpty(login_)) {
      GeneratedMessage.writeString(output, 6, login_);
    }
    if (!isStringEmpty(userPhone_)) {
      GeneratedMessage.writeString(output, 7, userPhone_);
    }
    // A nested message is written whenever its presence bit is set, even if it is empty. An empty
    // SettingGeoPoint still costs two bytes (tag 66, length 0), and hasLastUserPosition stays true
    // after a round trip.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(8, getLastUserPosition());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeMessage(9, getLastUserAddress());
    }
    // False is the default and is omitted, so only true is ever written; the three other booleans
    // follow the same rule.
    if (skipWelcome_ != false) {
      output.writeBool(10, skipWelcome_);
    }
    if (!isStringEmpty(supportPhone_)) {
      GeneratedMessage.writeString(output, 11, supportPhone_);
    }
    if (!isStringEmpty(inviteText_)) {
      GeneratedMessage.writeString(output, 12, inviteText_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      output.writeMessage(13, getLastAddressLocation());
    }
    if (!isStringEmpty(selectedPaymentId_)) {
      GeneratedMessage.writeString(output, 14, selectedPaymentId_);
    }
    if (ignoreShowDialogAddCard_ != false) {
      output.writeBool(15, ignoreShowDialogAddCard_);
    }
    if (animationShowed_ != false) {
      output.writeBool(16, animationShowed_);
    }
    if (emailIsActive_ != false) {
      output.writeBool(17, emailIsActive_);
    }
    // Zero is omitted; reading data with the field omitted yields 0, the same as the default.
    if (otpTimerEndTimestamp_ != 0L) {
      output.writeInt64(18, otpTimerEndTimestamp_);
    }
    if (!isStringEmpty(otpTimerPhone_)) {
      GeneratedMessage.writeString(output, 19, otpTimerPhone_);
    }
    // Unrecognized fields captured while parsing are written back after the known ones. Data for
    // fields this class does not declare therefore survives a parse-then-write cycle.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1, and once computed the total is reused. The cache stays correct
    // because a built message's values do not change afterwards, and switching a string between
    // String and ByteString does not change its encoded length.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!isStringEmpty(userName_)) {
      // Each string costs its tag, a length varint and its UTF-8 bytes, so userName "abc" costs 1
      // + 1 + 3 = 5 bytes. The length counts UTF-8 bytes, not characters.
      size += GeneratedMessage.computeStringSize(1, userName_);
    }
    if (!isStringEmpty(userEmail_)) {
      size += GeneratedMessage.computeStringSize(2, userEmail_);
    }
    if (!isStringEmpty(token_)) {
      size += GeneratedMessage.computeStringSize(3, token_);
    }
    if (!isStringEmpty(promocode_)) {
      size += GeneratedMessage.computeStringSize(4, promocode_);
    }
    if (!isStringEmpty(login_)) {
      size += GeneratedMessage.computeStringSize(6, login_);
    }
    if (!isStringEmpty(userPhone_)) {
      size += GeneratedMessage.computeStringSize(7, userPhone_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      // Tag, then a length varint, then the nested message's own size; an empty nested message
      // adds 2 bytes here.
      size += CodedOutputStream.computeMessageSize(8, getLastUserPosition());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += CodedOutputStream.computeMessageSize(9, getLastUserAddress());
    }
    if (skipWelcome_ != false) {
      // One tag byte plus one value byte, so a true value adds 2 bytes.
      size += CodedOutputStream.computeBoolSize(10, skipWelcome_);
    }
    if (!isStringEmpty(supportPhone_)) {
      size += GeneratedMessage.computeStringSize(11, supportPhone_);
    }
    if (!isStringEmpty(inviteText_)) {
      size += GeneratedMessage.computeStringSize(12, inviteText_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      size += CodedOutputStream.computeMessageSize(13, getLastAddressLocation());
    }
    if (!isStringEmpty(selectedPaymentId_)) {
      size += GeneratedMessage.computeStringSize(14, selectedPaymentId_);
    }
    if (ignoreShowDialogAddCard_ != false) {
      size += CodedOutputStream.computeBoolSize(15, ignoreShowDialogAddCard_);
    }
    if (animationShowed_ != false) {
      // From field 16 on the tag takes two bytes, so a true animationShowed adds 3 bytes.
      size += CodedOutputStream.computeBoolSize(16, animationShowed_);
    }
    if (emailIsActive_ != false) {
      size += CodedOutputStream.computeBoolSize(17, emailIsActive_);
    }
    if (otpTimerEndTimestamp_ != 0L) {
      // Value 1 adds 2 tag bytes + 1 = 3 bytes. Value -1 adds 2 + 10 = 12 bytes, because negative
      // values are sign-extended to 64 bits before varint encoding.
      size += CodedOutputStream.computeInt64Size(18, otpTimerEndTimestamp_);
    }
    if (!isStringEmpty(otpTimerPhone_)) {
      size += GeneratedMessage.computeStringSize(19, otpTimerPhone_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // An identity match returns at once, skipping the comparison of all eighteen fields.
    if (obj == this) {
     return true;
    }
    // A message of a different type goes to the superclass comparison instead of returning false
    // here.
    if (!(obj instanceof SettingsData)) {
      return super.equals(obj);
    }
    SettingsData other = (SettingsData) obj;

    // Strings compare by decoded value, so a side holding a ByteString and a side holding a String
    // still compare equal. As a side effect, the getters may cache the decoded String on either
    // message.
    if (!getUserName()
        .equals(other.getUserName())) return false;
    if (!getUserEmail()
        .equals(other.getUserEmail())) return false;
    if (!getToken()
        .equals(other.getToken())) return false;
    if (!getPromocode()
        .equals(other.getPromocode())) return false;
    if (!getLogin()
        .equals(other.getLogin())) return false;
    if (!getUserPhone()
        .equals(other.getUserPhone())) return false;
    // Presence is compared before content. A message whose lastUserPosition was set to the default
    // instance is not equal to one where it was never set.
    if (hasLastUserPosition() != other.hasLastUserPosition()) return false;
    if (hasLastUserPosition()) {
      if (!getLastUserPosition()
          .equals(other.getLastUserPosition())) return false;
    }
    if (hasLastUserAddress() != other.hasLastUserAddress()) return false;
    if (hasLastUserAddress()) {
      if (!getLastUserAddress()
          .equals(other.getLastUserAddress())) return false;
    }
    // Booleans and the timestamp compare by value. They have no presence bit, so an unset flag and
    // a flag set to false compare equal.
    if (getSkipWelcome()
        != other.getSkipWelcome()) return false;
    if (!getSupportPhone()
        .equals(other.getSupportPhone())) return false;
    if (!getInviteText()
        .equals(other.getInviteText())) return false;
    if (hasLastAddressLocation() != other.hasLastAddressLocation()) return false;
    if (hasLastAddressLocation()) {
      if (!getLastAddressLocation()
          .equals(other.getLastAddressLocation())) return false;
    }
    if (!getSelectedPaymentId()
        .equals(other.getSelectedPaymentId())) return false;
    if (getIgnoreShowDialogAddCard()
        != other.getIgnoreShowDialogAddCard()) return false;
    if (getAnimationShowed()
        != other.getAnimationShowed()) return false;
    if (getEmailIsActive()
        != other.getEmailIsActive()) return false;
    if (getOtpTimerEndTimestamp()
        != other.getOtpTimerEndTimestamp()) return false;
    if (!getOtpTimerPhone()
        .equals(other.getOtpTimerPhone())) return false;
    // Unknown fields count as well: two messages with the same declared values but different
    // unrecognized data are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 also means "not computed", so a message whose hash works out to exactly 0 recomputes it on
    // every call; the result is still correct.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts at 41 and mixes in the descriptor. For each field it then takes 37 × hash plus the
    // field number, followed by 53 × hash plus the value's hash, and int overflow simply wraps.
    // Mixing in the field numbers stops equal values in different fields from contributing
    // identically.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + USER_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getUserName().hashCode();
    hash = (37 * hash) + USER_EMAIL_FIELD_NUMBER;
    hash = (53 * hash) + getUserEmail().hashCode();
    hash = (37 * hash) + TOKEN_FIELD_NUMBER;
    hash = (53 * hash) + getToken().hashCode();
    hash = (37 * hash) + PROMOCODE_FIELD_NUMBER;
    hash = (53 * hash) + getPromocode().hashCode();
    hash = (37 * hash) + LOGIN_FIELD_NUMBER;
    hash = (53 * hash) + getLogin().hashCode();
    hash = (37 * hash) + USER_PHONE_FIELD_NUMBER;
    hash = (53 * hash) + getUserPhone().hashCode();
    // An optional message contributes only when present, matching equals, so messages that equals
    // treats as equal hash alike.
    if (hasLastUserPosition()) {
      hash = (37 * hash) + LAST_USER_POSITION_FIELD_NUMBER;
      hash = (53 * hash) + getLastUserPosition().hashCode();
    }
    if (hasLastUserAddress()) {
      hash = (37 * hash) + LAST_USER_ADDRESS_FIELD_NUMBER;
      hash = (53 * hash) + getLastUserAddress().hashCode();
    }
    hash = (37 * hash) + SKIP_WELCOME_FIELD_NUMBER;
    // Maps each boolean to a fixed int, the same way Boolean.hashCode does.
    hash = (53 * hash) + Internal.hashBoolean(
        getSkipWelcome());
    hash = (37 * hash) + SUPPORT_PHONE_FIELD_NUMBER;
    hash = (53 * hash) + getSupportPhone().hashCode();
    hash = (37 * hash) + INVITE_TEXT_FIELD_NUMBER;
    hash = (53 * hash) + getInviteText().hashCode();
    if (hasLastAddressLocation()) {
      hash = (37 * hash) + LAST_ADDRESS_LOCATION_FIELD_NUMBER;
      hash = (53 * hash) + getLastAddressLocation().hashCode();
    }
    hash = (37 * hash) + SELECTED_PAYMENT_ID_FIELD_NUMBER;
    hash = (53 * hash) + getSelectedPaymentId().hashCode();
    hash = (37 * hash) + IGNORE_SHOW_DIALOG_ADD_CARD_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIgnoreShowDialogAddCard());
    hash = (37 * hash) + ANIMATION_SHOWED_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getAnimationShowed());
    hash = (37 * hash) + EMAIL_IS_ACTIVE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getEmailIsActive());
    hash = (37 * hash) + OTP_TIMER_END_TIMESTAMP_FIELD_NUMBER;
    // Folds the 64-bit timestamp into an int by XOR-ing its high and low halves.
    hash = (53 * hash) + Internal.hashLong(
        getOtpTimerEndTimestamp());
    hash = (37 * hash) + OTP_TIMER_PHONE_FIELD_NUMBER;
    hash = (53 * hash) + getOtpTimerPhone().hashCode();
    // Unknown fields are mixed in last with multiplier 29, consistent with equals comparing them.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static SettingsData parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Parses the buffer's remaining bytes as one whole message, and malformed input throws
    // InvalidProtocolBufferException. The parser's completeness check cannot fail, because no
    // field is required.
    return PARSER.parseFrom(data);
  }
  public static SettingsData parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SettingsData parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    // Same as the ByteBuffer form, reading from a ByteString.
    return PARSER.parseFrom(data);
  }
  public static SettingsData parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SettingsData parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SettingsData parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SettingsData parseFrom(InputStream input)
      throws IOException {
    // The stream forms go through parseWithIOException, so I/O failures from the stream surface as
    // IOException instead of a protocol error. These forms read the stream to its end.
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }
  public static SettingsData parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static SettingsData parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then exactly that many bytes, which lets several messages
    // sit back to back in one stream. Returns null if the stream is already at its end.
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
  }

  public static SettingsData parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SettingsData parseFrom(
      CodedInputStream input)
      throws IOException {
    // With a CodedInputStream the caller controls the limits and position. Parsing stops at tag 0
    // (end of input) or at an end-group tag.
    return GeneratedMessage.parseWithIOException(PARSER, input);
  }
  public static SettingsData parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * Returns a fresh, empty Builder through newBuilder.
   */
  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder() takes the first branch of toBuilder, so this yields an empty
    // Builder without merging anything.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SettingsData prototype) {
    // Starts empty and merges the prototype, copying only its non-empty strings, true booleans,
    // non-zero timestamp, present nested messages and unknown fields. The new Builder therefore
    // reproduces the prototype's values.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it skips the merge; any other message is merged
    // into a new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Creates a Builder attached to a parent builder, used when this message is edited inside
    // another message; changes here notify that parent.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code SettingsData}
   */
  public static final class Builder extends
      GeneratedMessage.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:SettingsData)
      SettingsDataOrBuilder {
    /**
     * Builder is the mutable counterpart of SettingsData. It keeps one presence bit per field,
     * eighteen in all, so buildPartial copies only the fields that were touched. It holds each
     * nested message either as a plain value or through a SingleFieldBuilder, one at a time.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return SettingsDataOuterClass.internal_static_SettingsData_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return SettingsDataOuterClass.internal_static_SettingsData_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SettingsData.class, Builder.class);
    }

    // Construct using SettingsData.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the library's alwaysUseFieldBuilders flag is on, all three nested builders are
      // created here up front. Otherwise they are created on first use.
      if (SettingsData.alwaysUseFieldBuilders) {
        internalGetLastUserPositionFieldBuilder();
        internalGetLastUserAddressFieldBuilder();
        internalGetLastAddressLocationFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to its default and clears all eighteen bits. Any nested builders are
      // disposed and dropped, which detaches them from this Builder.
      super.clear();
      bitField0_ = 0;
      userName_ = "";
      userEmail_ = "";
      token_ = "";
      promocode_ = "";
      login_ = "";
      userPhone_ = "";
      lastUserPosition_ = null;
      if (lastUserPositionBuilder_ != null) {
        lastUserPositionBuilder_.dispose();
        lastUserPositionBuilder_ = null;
      }
      lastUserAddress_ = null;
      if (lastUserAddressBuilder_ != null) {
        lastUserAddressBuilder_.dispose();
        lastUserAddressBuilder_ = null;
      }
      skipWelcome_ = false;
      supportPhone_ = "";
      inviteText_ = "";
      lastAddressLocation_ = null;
      if (lastAddressLocationBuilder_ != null) {
        lastAddressLocationBuilder_.dispose();
        lastAddressLocationBuilder_ = null;
      }
      selectedPaymentId_ = "";
      ignoreShowDialogAddCard_ = false;
      animationShowed_ = false;
      emailIsActive_ = false;
      otpTimerEndTimestamp_ = 0L;
      otpTimerPhone_ = "";
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return SettingsDataOuterClass.internal_static_SettingsData_descriptor;
    }

    @Override
    public SettingsData getDefaultInstanceForType() {
      return SettingsData.getDefaultInstance();
    }

    @Override
    public SettingsData build() {
      // isInitialized is always true for this message, so build never throws here and returns the
      // same result as buildPartial.
      SettingsData result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SettingsData buildPartial() {
      // The new message takes the unknown fields through its constructor. When no bit is set,
      // every declared field keeps the default from its initializer, so the copy step is skipped.
      SettingsData result = new SettingsData(this);
      if (bitField0_ != 0) { buildPartial0(result); }
      // Tells the superclass that a message was built from this Builder's state.
      onBuilt();
      return result;
    }

    private void buildPartial0(SettingsData result) {
      // Copies each field whose Builder bit is set, and unset fields keep their defaults. For
      // example, bits 0x1 | 0x100 copy only userName and skipWelcome. Strings are copied as stored
      // references, whether String or ByteString.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.userName_ = userName_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.userEmail_ = userEmail_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.token_ = token_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        result.promocode_ = promocode_;
      }
      if (((from_bitField0_ & 0x00000010) != 0)) {
        result.login_ = login_;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.userPhone_ = userPhone_;
      }
      // The message keeps presence only for the three nested messages, so Builder bits 0x40, 0x80
      // and 0x800 map to message bits 0x1, 0x2 and 0x4. A Builder with bits 0x840 thus yields a
      // message with bits 0x5.
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000040) != 0)) {
        // If a nested builder is active, its current content is built now; otherwise the plain
        // value is taken as it is.
        result.lastUserPosition_ = lastUserPositionBuilder_ == null
            ? lastUserPosition_
            : lastUserPositionBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.lastUserAddress_ = lastUserAddressBuilder_ == null
            ? lastUserAddress_
            : lastUserAddressBuilder_.build();
        to_bitField0_ |= 0x00000002;
      }
      if (((from_bitField0_ & 0x00000100) != 0)) {
        result.skipWelcome_ = skipWelcome_;
      }
      if (((from_bitField0_ & 0x00000200) != 0)) {
        result.supportPhone_ = supportPhone_;
      }
      if (((from_bitField0_ & 0x00000400) != 0)) {
        result.inviteText_ = inviteText_;
      }
      if (((from_bitField0_ & 0x00000800) != 0)) {
        result.lastAddressLocation_ = lastAddressLocationBuilder_ == null
            ? lastAddressLocation_
            : lastAddressLocationBuilder_.build();
        to_bitField0_ |= 0x00000004;
      }
      if (((from_bitField0_ & 0x00001000) != 0)) {
        result.selectedPaymentId_ = selectedPaymentId_;
      }
      if (((from_bitField0_ & 0x00002000) != 0)) {
        result.ignoreShowDialogAddCard_ = ignoreShowDialogAddCard_;
      }
      if (((from_bitField0_ & 0x00004000) != 0)) {
        result.animationShowed_ = animationShowed_;
      }
      if (((from_bitField0_ & 0x00008000) != 0)) {
        result.emailIsActive_ = emailIsActive_;
      }
      if (((from_bitField0_ & 0x00010000) != 0)) {
        result.otpTimerEndTimestamp_ = otpTimerEndTimestamp_;
      }
      if (((from_bitField0_ & 0x00020000) != 0)) {
        result.otpTimerPhone_ = otpTimerPhone_;
      }
      // The bits are ORed in, so any bits already on the result are kept.
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder mergeFrom(Message other) {
      // A SettingsData takes the typed path below; any other message type goes through the
      // superclass's descriptor-based merge.
      if (other instanceof SettingsData) {
        return mergeFrom((SettingsData)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SettingsData other) {
      // Merging the default instance changes nothing, so this returns at once without calling
      // onChanged.
      if (other == SettingsData.getDefaultInstance()) return this;
      // A string overwrites only when the other side is non-empty: merging userName "" into a
      // Builder holding "a" leaves "a". The getUserName call caches the other side's value as a
      // String, so the reference copied next is a String.
      if (!other.getUserName().isEmpty()) {
        userName_ = other.userName_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (!other.getUserEmail().isEmpty()) {
        userEmail_ = other.userEmail_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if (!other.getToken().isEmpty()) {
        token_ = other.token_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      if (!other.getPromocode().isEmpty()) {
        promocode_ = other.promocode_;
        bitField0_ |= 0x00000008;
        onChanged();
      }
      if (!other.getLogin().isEmpty()) {
        login_ = other.login_;
        bitField0_ |= 0x00000010;
        onChanged();
      }
      if (!other.getUserPhone().isEmpty()) {
        userPhone_ = other.userPhone_;
        bitField0_ |= 0x00000020;
        onChanged();
      }
      // A present nested message merges field by field into any value already held here, instead
      // of replacing it.
      if (other.hasLastUserPosition()) {
        mergeLastUserPosition(other.getLastUserPosition());
      }
      if (other.hasLastUserAddress()) {
        mergeLastUserAddress(other.getLastUserAddress());
      }
      // Only true is copied, so a merge can never turn a true flag back to false. The three
      // booleans below follow the same rule.
      if (other.getSkipWelcome() != false) {
        setSkipWelcome(other.getSkipWelcome());
      }
      if (!other.getSupportPhone().isEmpty()) {
        supportPhone_ = other.supportPhone_;
        bitField0_ |= 0x00000200;
        onChanged();
      }
      if (!other.getInviteText().isEmpty()) {
        inviteText_ = other.inviteText_;
        bitField0_ |= 0x00000400;
        onChanged();
      }
      if (other.hasLastAddressLocation()) {
        mergeLastAddressLocation(other.getLastAddressLocation());
      }
      if (!other.getSelectedPaymentId().isEmpty()) {
        selectedPaymentId_ = other.selectedPaymentId_;
        bitField0_ |= 0x00001000;
        onChanged();
      }
      if (other.getIgnoreShowDialogAddCard() != false) {
        setIgnoreShowDialogAddCard(other.getIgnoreShowDialogAddCard());
      }
      if (other.getAnimationShowed() != false) {
        setAnimationShowed(other.getAnimationShowed());
      }
      if (other.getEmailIsActive() != false) {
        setEmailIsActive(other.getEmailIsActive());
      }
      // A zero timestamp on the other side counts as absent and does not overwrite a non-zero
      // value here.
      if (other.getOtpTimerEndTimestamp() != 0L) {
        setOtpTimerEndTimestamp(other.getOtpTimerEndTimestamp());
      }
      if (!other.getOtpTimerPhone().isEmpty()) {
        otpTimerPhone_ = other.otpTimerPhone_;
        bitField0_ |= 0x00020000;
        onChanged();
      }
      // Unknown fields are merged as well. The final onChanged runs even if no declared field
      // changed.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so a Builder is complete in any state.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before anything is read, leaving the input untouched.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at end of input, which ends the loop. Every other tag is field
          // number << 3 | wire type.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Field 1, length-delimited. A repeated occurrence overwrites the earlier one, so the
            // last value in the input wins. readStringRequireUtf8 rejects invalid UTF-8 with
            // InvalidProtocolBufferException.
            case 10: {
              userName_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 18: {
              userEmail_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000002;
              break;
            } // case 18
            case 26: {
              token_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            case 34: {
              promocode_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000008;
              break;
            } // case 34
            case 50: {
              login_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000010;
              break;
            } // case 50
            case 58: {
              userPhone_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000020;
              break;
            } // case 58
            case 66: {
              // Reads the nested message into the field's SingleFieldBuilder, creating that
              // builder if needed. A second occurrence of tag 66 merges into the first instead of
              // replacing it.
              input.readMessage(
                  internalGetLastUserPositionFieldBuilder().getBuilder(),
                  extensionRegistry);
              // The bit is set only after the read succeeds, so a failure inside readMessage
              // leaves the field marked absent.
              bitField0_ |= 0x00000040;
              break;
            } // case 66
            case 74: {
              input.readMessage(
                  internalGetLastUserAddressFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000080;
              break;
            } // case 74
            case 80: {
              // readBool treats any non-zero varint as true.
              skipWelcome_ = input.readBool();
              bitField0_ |= 0x00000100;
              break;
            } // case 80
            case 90: {
              supportPhone_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000200;
              break;
            } // case 90
            case 98: {
              inviteText_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000400;
              break;
            } // case 98
            case 106: {
              input.readMessage(
                  internalGetLastAddressLocationFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000800;
              break;
            } // case 106
            case 114: {
              selectedPaymentId_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00001000;
              break;
            } // case 114
            case 120: {
              ignoreShowDialogAddCard_ = input.readBool();
              bitField0_ |= 0x00002000;
              break;
            } // case 120
            case 128: {
              animationShowed_ = input.readBool();
              bitField0_ |= 0x00004000;
              break;
            } // case 128
            case 136: {
              emailIsActive_ = input.readBool();
              bitField0_ |= 0x00008000;
              break;
            } // case 136
            case 144: {
              // A negative timestamp arrives as a ten-byte varint and decodes back to the same
              // negative long.
              otpTimerEndTimestamp_ = input.readInt64();
              bitField0_ |= 0x00010000;
              break;
            } // case 144
            case 154: {
              otpTimerPhone_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00020000;
              break;
            } // case 154
            default: {
              // Any tag not listed above is kept as an unknown field. That includes unknown field
              // numbers and known numbers carrying an unexpected wire type, such as tag 8 for
              // field 1. parseUnknownField returns false only for an end-group tag, which ends
              // this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // When the protocol error only wraps an IOException, the underlying exception is rethrown,
        // so stream failures keep their original type.
        throw e.unwrapIOException();
      } finally {
        // Runs even after a failure, so listeners see the fields that were read before the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * One bit per field, in declaration order: 0x1 userName, 0x2 userEmail, 0x4 token, 0x8
     * promocode, 0x10 login, 0x20 userPhone, 0x40 lastUserPosition, 0x80 lastUserAddress, 0x100
     * skipWelcome, 0x200 supportPhone, 0x400 inviteText, 0x800 lastAddressLocation, 0x1000
     * selectedPaymentId, 0x2000 ignoreShowDialogAddCard, 0x4000 animationShowed, 0x8000
     * emailIsActive, 0x10000 otpTimerEndTimestamp, 0x20000 otpTimerPhone.
     */
    private int bitField0_;

    /**
     * Same String-or-ByteString holder as in the message, but without volatile.
     */
    private Object userName_ = "";
    /**
     * <code>string userName = 1;</code>
     * @return The userName.
     */
    public String getUserName() {
      // Same decode-and-cache logic as the message's getter, with the two branches in the opposite
      // order.
      Object ref = userName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        userName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string userName = 1;</code>
     * @return The bytes for userName.
     */
    public ByteString
        getUserNameBytes() {
      Object ref = userName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        userName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string userName = 1;</code>
     * @param value The userName to set.
     * @return This builder for chaining.
     */
    public Builder setUserName(
        String value) {
      // Null is rejected. The empty string is accepted and still sets the bit, so buildPartial
      // copies "", the value the message already had.
      if (value == null) { throw new NullPointerException(); }
      userName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>string userName = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearUserName() {
      // Restores the default empty string and clears the bit, so buildPartial leaves the message's
      // own empty default in place.
      userName_ = getDefaultInstance().getUserName();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <code>string userName = 1;</code>
     * @param value The bytes for userName to set.
     * @return This builder for chaining.
     */
    public Builder setUserNameBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes that are not valid UTF-8 are rejected with an exception, so a later getUserName can
      // decode whatever was stored.
      checkByteStringIsUtf8(value);
      userName_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    /**
     * Bit 0x2; same holder and setter rules as userName_.
     */
    private Object userEmail_ = "";
    /**
     * <code>string userEmail = 2;</code>
     * @return The userEmail.
     */
    public String getUserEmail() {
      Object ref = userEmail_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        userEmail_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string userEmail = 2;</code>
     * @return The bytes for userEmail.
     */
    public ByteString
        getUserEmailBytes() {
      Object ref = userEmail_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        userEmail_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string userEmail = 2;</code>
     * @param value The userEmail to set.
     * @return This builder for chaining.
     */
    public Builder setUserEmail(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      userEmail_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>string userEmail = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearUserEmail() {
      userEmail_ = getDefaultInstance().getUserEmail();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     * <code>string userEmail = 2;</code>
     * @param value The bytes for userEmail to set.
     * @return This builder for chaining.
     */
    public Builder setUserEmailBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      userEmail_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    /**
     * Bit 0x4; same holder and setter rules as userName_.
     */
    private Object token_ = "";
    /**
     * <code>string token = 3;</code>
     * @return The token.
     */
    public String getToken() {
      Object ref = token_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        token_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string token = 3;</code>
     * @return The bytes for token.
     */
    public ByteString
        getTokenBytes() {
      Object ref = token_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        token_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string token = 3;</code>
     * @param value The token to set.
     * @return This builder for chaining.
     */
    public Builder setToken(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      token_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>string token = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearToken() {
      token_ = getDefaultInstance().getToken();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     * <code>string token = 3;</code>
     * @param value The bytes for token to set.
     * @return This builder for chaining.
     */
    public Builder setTokenBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      token_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    /**
     * Bit 0x8; same holder and setter rules as userName_.
     */
    private Object promocode_ = "";
    /**
     * <code>string promocode = 4;</code>
     * @return The promocode.
     */
    public String getPromocode() {
      Object ref = promocode_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        promocode_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string promocode = 4;</code>
     * @return The bytes for promocode.
     */
    public ByteString
        getPromocodeBytes() {
      Object ref = promocode_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        promocode_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string promocode = 4;</code>
     * @param value The promocode to set.
     * @return This builder for chaining.
     */
    public Builder setPromocode(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      promocode_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }
    /**
     * <code>string promocode = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearPromocode() {
      promocode_ = getDefaultInstance().getPromocode();
      bitField0_ = (bitField0_ & ~0x00000008);
      onChanged();
      return this;
    }
    /**
     * <code>string promocode = 4;</code>
     * @param value The bytes for promocode to set.
     * @return This builder for chaining.
     */
    public Builder setPromocodeBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      promocode_ = value;
      bitField0_ |= 0x00000008;
      onChanged();
      return this;
    }

    /**
     * Bit 0x10; same holder and setter rules as userName_.
     */
    private Object login_ = "";
    /**
     * <code>string login = 6;</code>
     * @return The login.
     */
    public String getLogin() {
      Object ref = login_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        login_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string login = 6;</code>
     * @return The bytes for login.
     */
    public ByteString
        getLoginBytes() {
      Object ref = login_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        login_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string login = 6;</code>
     * @param value The login to set.
     * @return This builder for chaining.
     */
    public Builder setLogin(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      login_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <code>string login = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearLogin() {
      login_ = getDefaultInstance().getLogin();
      bitField0_ = (bitField0_ & ~0x00000010);
      onChanged();
      return this;
    }
    /**
     * <code>string login = 6;</code>
     * @param value The bytes for login to set.
     * @return This builder for chaining.
     */
    public Builder setLoginBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      login_ = value;
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }

    /**
     * Bit 0x20; same holder and setter rules as userName_.
     */
    private Object userPhone_ = "";
    /**
     * <code>string userPhone = 7;</code>
     * @return The userPhone.
     */
    public String getUserPhone() {
      Object ref = userPhone_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        userPhone_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string userPhone = 7;</code>
     * @return The bytes for userPhone.
     */
    public ByteString
        getUserPhoneBytes() {
      Object ref = userPhone_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        userPhone_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string userPhone = 7;</code>
     * @param value The userPhone to set.
     * @return This builder for chaining.
     */
    public Builder setUserPhone(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      userPhone_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <code>string userPhone = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearUserPhone() {
      userPhone_ = getDefaultInstance().getUserPhone();
      bitField0_ = (bitField0_ & ~0x00000020);
      onChanged();
      return this;
    }
    /**
     * <code>string userPhone = 7;</code>
     * @param value The bytes for userPhone to set.
     * @return This builder for chaining.
     */
    public Builder setUserPhoneBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      userPhone_ = value;
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }

    /**
     * The field lives either in this plain value or in lastUserPositionBuilder_, one at a time.
     * Creating the nested builder moves the value into it and nulls this reference.
     */
    private SettingGeoPoint lastUserPosition_;
    private SingleFieldBuilder<
        SettingGeoPoint, SettingGeoPoint.Builder, SettingGeoPointOrBuilder> lastUserPositionBuilder_;
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     * @return Whether the lastUserPosition field is set.
     */
    public boolean hasLastUserPosition() {
      // Bit 0x40 is the presence flag, whichever of the two holders has the value.
      return ((bitField0_ & 0x00000040) != 0);
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     * @return The lastUserPosition.
     */
    public SettingGeoPoint getLastUserPosition() {
      // Reads through the nested builder when one exists, building its current content. Otherwise
      // it falls back to the plain value or the default instance.
      if (lastUserPositionBuilder_ == null) {
        return lastUserPosition_ == null ? SettingGeoPoint.getDefaultInstance() : lastUserPosition_;
      } else {
        return lastUserPositionBuilder_.getMessage();
      }
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     */
    public Builder setLastUserPosition(SettingGeoPoint value) {
      // Without a nested builder the null check happens here. With one, the value is handed to
      // that builder, so the two holders stay exclusive.
      if (lastUserPositionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        lastUserPosition_ = value;
      } else {
        lastUserPositionBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     */
    public Builder setLastUserPosition(
        SettingGeoPoint.Builder builderForValue) {
      if (lastUserPositionBuilder_ == null) {
        // Builds the given builder now, so later edits to builderForValue do not reach this field.
        lastUserPosition_ = builderForValue.build();
      } else {
        lastUserPositionBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     */
    public Builder mergeLastUserPosition(SettingGeoPoint value) {
      if (lastUserPositionBuilder_ == null) {
        // Merges into the existing value only if one is marked present and is not the default
        // instance. Otherwise the incoming message simply becomes the value; with the bit clear,
        // merging P just stores P.
        if (((bitField0_ & 0x00000040) != 0) &&
          lastUserPosition_ != null &&
          lastUserPosition_ != SettingGeoPoint.getDefaultInstance()) {
          // getLastUserPositionBuilder moves the current value into a nested builder and sets the
          // presence bit, and the merge then happens inside that builder.
          getLastUserPositionBuilder().mergeFrom(value);
        } else {
          lastUserPosition_ = value;
        }
      } else {
        // When a nested builder is already active, the value merges into that builder's content.
        lastUserPositionBuilder_.mergeFrom(value);
      }
      // Sets the bit when the value ended up in the plain field; the branch through
      // getLastUserPositionBuilder has already set it.
      if (lastUserPosition_ != null) {
        bitField0_ |= 0x00000040;
        onChanged();
      }
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     */
    public Builder clearLastUserPosition() {
      // Clears the presence bit and both holders, disposing any nested builder so it no longer
      // feeds this Builder.
      bitField0_ = (bitField0_ & ~0x00000040);
      lastUserPosition_ = null;
      if (lastUserPositionBuilder_ != null) {
        lastUserPositionBuilder_.dispose();
        lastUserPositionBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     */
    public SettingGeoPoint.Builder getLastUserPositionBuilder() {
      // Marks the field present even if the returned builder is never edited. The built message
      // then carries, and writes, an empty SettingGeoPoint.
      bitField0_ |= 0x00000040;
      onChanged();
      return internalGetLastUserPositionFieldBuilder().getBuilder();
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     */
    public SettingGeoPointOrBuilder getLastUserPositionOrBuilder() {
      // Returns the live nested view when a nested builder exists; otherwise returns the stored
      // message or the default instance.
      if (lastUserPositionBuilder_ != null) {
        return lastUserPositionBuilder_.getMessageOrBuilder();
      } else {
        return lastUserPosition_ == null ?
            SettingGeoPoint.getDefaultInstance() : lastUserPosition_;
      }
    }
    /**
     * <code>optional .SettingGeoPoint lastUserPosition = 8;</code>
     */
    private SingleFieldBuilder<
        SettingGeoPoint, SettingGeoPoint.Builder, SettingGeoPointOrBuilder>
        internalGetLastUserPositionFieldBuilder() {
      // Creates the nested builder on first use, seeded with the current value and linked through
      // getParentForChildren, so its edits mark this Builder as changed. The plain field is then
      // nulled, leaving the nested builder as the only holder.
      if (lastUserPositionBuilder_ == null) {
        lastUserPositionBuilder_ = new SingleFieldBuilder<>(
            getLastUserPosition(), getParentForChildren(), isClean());
        lastUserPosition_ = null;
      }
      return lastUserPositionBuilder_;
    }

    /**
     * Same paired-holder arrangement as lastUserPosition, with presence bit 0x80.
     */
    private SettingAddressData lastUserAddress_;
    private SingleFieldBuilder<
        SettingAddressData, SettingAddressData.Builder, SettingAddressDataOrBuilder> lastUserAddressBuilder_;
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     * @return Whether the lastUserAddress field is set.
     */
    public boolean hasLastUserAddress() {
      // Bit 0x80 is this field's presence flag in the Builder; buildPartial0 maps it to message
      // bit 0x2.
      return ((bitField0_ & 0x00000080) != 0);
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     * @return The lastUserAddress.
     */
    public SettingAddressData getLastUserAddress() {
      if (lastUserAddressBuilder_ == null) {
        return lastUserAddress_ == null ? SettingAddressData.getDefaultInstance() : lastUserAddress_;
      } else {
        return lastUserAddressBuilder_.getMessage();
      }
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     */
    public Builder setLastUserAddress(SettingAddressData value) {
      // Same null handling as setLastUserPosition: the check happens here only when no nested
      // builder exists.
      if (lastUserAddressBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        lastUserAddress_ = value;
      } else {
        lastUserAddressBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     */
    public Builder setLastUserAddress(
        SettingAddressData.Builder builderForValue) {
      if (lastUserAddressBuilder_ == null) {
        lastUserAddress_ = builderForValue.build();
      } else {
        lastUserAddressBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     */
    public Builder mergeLastUserAddress(SettingAddressData value) {
      if (lastUserAddressBuilder_ == null) {
        // Same rule as mergeLastUserPosition: merge into an existing non-default value, otherwise
        // replace it.
        if (((bitField0_ & 0x00000080) != 0) &&
          lastUserAddress_ != null &&
          lastUserAddress_ != SettingAddressData.getDefaultInstance()) {
          getLastUserAddressBuilder().mergeFrom(value);
        } else {
          lastUserAddress_ = value;
        }
      } else {
        lastUserAddressBuilder_.mergeFrom(value);
      }
      if (lastUserAddress_ != null) {
        bitField0_ |= 0x00000080;
        onChanged();
      }
      return this;
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     */
    public Builder clearLastUserAddress() {
      // Clears bit 0x80 and both holders, disposing any nested builder.
      bitField0_ = (bitField0_ & ~0x00000080);
      lastUserAddress_ = null;
      if (lastUserAddressBuilder_ != null) {
        lastUserAddressBuilder_.dispose();
        lastUserAddressBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     */
    public SettingAddressData.Builder getLastUserAddressBuilder() {
      // Marks the field present even if the returned builder is never edited, as
      // getLastUserPositionBuilder does.
      bitField0_ |= 0x00000080;
      onChanged();
      return internalGetLastUserAddressFieldBuilder().getBuilder();
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     */
    public SettingAddressDataOrBuilder getLastUserAddressOrBuilder() {
      if (lastUserAddressBuilder_ != null) {
        return lastUserAddressBuilder_.getMessageOrBuilder();
      } else {
        return lastUserAddress_ == null ?
            SettingAddressData.getDefaultInstance() : lastUserAddress_;
      }
    }
    /**
     * <code>optional .SettingAddressData lastUserAddress = 9;</code>
     */
    private SingleFieldBuilder<
        SettingAddressData, SettingAddressData.Builder, SettingAddressDataOrBuilder>
        internalGetLastUserAddressFieldBuilder() {
      // Creates the nested builder lazily and then nulls the plain field, keeping a single holder.
      if (lastUserAddressBuilder_ == null) {
        lastUserAddressBuilder_ = new SingleFieldBuilder<>(
            getLastUserAddress(), getParentForChildren(), isClean());
        lastUserAddress_ = null;
      }
      return lastUserAddressBuilder_;
    }

    /**
     * Builder-side copy; it starts false through Java's default field value.
     */
    private boolean skipWelcome_ ;
    /**
     * <code>bool skipWelcome = 10;</code>
     * @return The skipWelcome.
     */
    @Override
    public boolean getSkipWelcome() {
      return skipWelcome_;
    }
    /**
     * <code>bool skipWelcome = 10;</code>
     * @param value The skipWelcome to set.
     * @return This builder for chaining.
     */
    public Builder setSkipWelcome(boolean value) {

      // Setting false still sets bit 0x100. The message already holds false and writeTo omits
      // false, so the output is unchanged.
      skipWelcome_ = value;
      bitField0_ |= 0x00000100;
      onChanged();
      return this;
    }
    /**
     * <code>bool skipWelcome = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearSkipWelcome() {
      // Clearing restores false and drops the bit, so buildPartial skips the field.
      bitField0_ = (bitField0_ & ~0x00000100);
      skipWelcome_ = false;
      onChanged();
      return this;
    }

    /**
     * Bit 0x200; same holder and setter rules as userName_.
     */
    private Object supportPhone_ = "";
    /**
     * <code>string supportPhone = 11;</code>
     * @return The supportPhone.
     */
    public String getSupportPhone() {
      Object ref = supportPhone_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        supportPhone_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string supportPhone = 11;</code>
     * @return The bytes for supportPhone.
     */
    public ByteString
        getSupportPhoneBytes() {
      Object ref = supportPhone_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        supportPhone_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string supportPhone = 11;</code>
     * @param value The supportPhone to set.
     * @return This builder for chaining.
     */
    public Builder setSupportPhone(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      supportPhone_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }
    /**
     * <code>string supportPhone = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportPhone() {
      supportPhone_ = getDefaultInstance().getSupportPhone();
      bitField0_ = (bitField0_ & ~0x00000200);
      onChanged();
      return this;
    }
    /**
     * <code>string supportPhone = 11;</code>
     * @param value The bytes for supportPhone to set.
     * @return This builder for chaining.
     */
    public Builder setSupportPhoneBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Invalid UTF-8 is rejected before anything is stored, leaving the previous value and bit in
      // place.
      checkByteStringIsUtf8(value);
      supportPhone_ = value;
      bitField0_ |= 0x00000200;
      onChanged();
      return this;
    }

    /**
     * Bit 0x400; same holder and setter rules as userName_.
     */
    private Object inviteText_ = "";
    /**
     * <code>string inviteText = 12;</code>
     * @return The inviteText.
     */
    public String getInviteText() {
      Object ref = inviteText_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        inviteText_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string inviteText = 12;</code>
     * @return The bytes for inviteText.
     */
    public ByteString
        getInviteTextBytes() {
      Object ref = inviteText_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        inviteText_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string inviteText = 12;</code>
     * @param value The inviteText to set.
     * @return This builder for chaining.
     */
    public Builder setInviteText(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      inviteText_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }
    /**
     * <code>string inviteText = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearInviteText() {
      inviteText_ = getDefaultInstance().getInviteText();
      bitField0_ = (bitField0_ & ~0x00000400);
      onChanged();
      return this;
    }
    /**
     * <code>string inviteText = 12;</code>
     * @param value The bytes for inviteText to set.
     * @return This builder for chaining.
     */
    public Builder setInviteTextBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      checkByteStringIsUtf8(value);
      inviteText_ = value;
      bitField0_ |= 0x00000400;
      onChanged();
      return this;
    }

    /**
     * Same arrangement as lastUserPosition, with bit 0x800. The two fields share the
     * SettingGeoPoint type but have separate holders and builders.
     */
    private SettingGeoPoint lastAddressLocation_;
    private SingleFieldBuilder<
        SettingGeoPoint, SettingGeoPoint.Builder, SettingGeoPointOrBuilder> lastAddressLocationBuilder_;
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     * @return Whether the lastAddressLocation field is set.
     */
    public boolean hasLastAddressLocation() {
      // Bit 0x800 in the Builder; buildPartial0 maps it to message bit 0x4.
      return ((bitField0_ & 0x00000800) != 0);
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     * @return The lastAddressLocation.
     */
    public SettingGeoPoint getLastAddressLocation() {
      if (lastAddressLocationBuilder_ == null) {
        return lastAddressLocation_ == null ? SettingGeoPoint.getDefaultInstance() : lastAddressLocation_;
      } else {
        return lastAddressLocationBuilder_.getMessage();
      }
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     */
    public Builder setLastAddressLocation(SettingGeoPoint value) {
      // The null check happens here only when no nested builder exists; otherwise the value goes
      // to that builder.
      if (lastAddressLocationBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        lastAddressLocation_ = value;
      } else {
        lastAddressLocationBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     */
    public Builder setLastAddressLocation(
        SettingGeoPoint.Builder builderForValue) {
      if (lastAddressLocationBuilder_ == null) {
        lastAddressLocation_ = builderForValue.build();
      } else {
        lastAddressLocationBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000800;
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     */
    public Builder mergeLastAddressLocation(SettingGeoPoint value) {
      if (lastAddressLocationBuilder_ == null) {
        // Merges into an existing, present, non-default value; otherwise the incoming message
        // becomes the value.
        if (((bitField0_ & 0x00000800) != 0) &&
          lastAddressLocation_ != null &&
          lastAddressLocation_ != SettingGeoPoint.getDefaultInstance()) {
          getLastAddressLocationBuilder().mergeFrom(value);
        } else {
          lastAddressLocation_ = value;
        }
      } else {
        lastAddressLocationBuilder_.mergeFrom(value);
      }
      // Sets the bit when the value sits in the plain field; the nested-builder branch through
      // getLastAddressLocationBuilder has already set it.
      if (lastAddressLocation_ != null) {
        bitField0_ |= 0x00000800;
        onChanged();
      }
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     */
    public Builder clearLastAddressLocation() {
      // Clears bit 0x800 and both holders, disposing any nested builder.
      bitField0_ = (bitField0_ & ~0x00000800);
      lastAddressLocation_ = null;
      if (lastAddressLocationBuilder_ != null) {
        lastAddressLocationBuilder_.dispose();
        lastAddressLocationBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     */
    public SettingGeoPoint.Builder getLastAddressLocationBuilder() {
      // Marks the field present even if the returned builder is never edited, so an empty
      // SettingGeoPoint gets written under tag 106.
      bitField0_ |= 0x00000800;
      onChanged();
      return internalGetLastAddressLocationFieldBuilder().getBuilder();
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     */
    public SettingGeoPointOrBuilder getLastAddressLocationOrBuilder() {
      if (lastAddressLocationBuilder_ != null) {
        return lastAddressLocationBuilder_.getMessageOrBuilder();
      } else {
        return lastAddressLocation_ == null ?
            SettingGeoPoint.getDefaultInstance() : lastAddressLocation_;
      }
    }
    /**
     * <code>optional .SettingGeoPoint lastAddressLocation = 13;</code>
     */
    private SingleFieldBuilder<
        SettingGeoPoint, SettingGeoPoint.Builder, SettingGeoPointOrBuilder>
        internalGetLastAddressLocationFieldBuilder() {
      // Creates the nested builder lazily and then nulls the plain field, keeping a single holder.
      if (lastAddressLocationBuilder_ == null) {
        lastAddressLocationBuilder_ = new SingleFieldBuilder<>(
            getLastAddressLocation(), getParentForChildren(), isClean());
        lastAddressLocation_ = null;
      }
      return lastAddressLocationBuilder_;
    }

    /**
     * Bit 0x1000; same holder and setter rules as userName_.
     */
    private Object selectedPaymentId_ = "";
    /**
     * <code>string selectedPaymentId = 14;</code>
     * @return The selectedPaymentId.
     */
    public String getSelectedPaymentId() {
      Object ref = selectedPaymentId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        selectedPaymentId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string selectedPaymentId = 14;</code>
     * @return The bytes for selectedPaymentId.
     */
    public ByteString
        getSelectedPaymentIdBytes() {
      Object ref = selectedPaymentId_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        selectedPaymentId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string selectedPaymentId = 14;</code>
     * @param value The selectedPaymentId to set.
     * @return This builder for chaining.
     */
    public Builder setSelectedPaymentId(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      selectedPaymentId_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }
    /**
     * <code>string selectedPaymentId = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearSelectedPaymentId() {
      selectedPaymentId_ = getDefaultInstance().getSelectedPaymentId();
      bitField0_ = (bitField0_ & ~0x00001000);
      onChanged();
      return this;
    }
    /**
     * <code>string selectedPaymentId = 14;</code>
     * @param value The bytes for selectedPaymentId to set.
     * @return This builder for chaining.
     */
    public Builder setSelectedPaymentIdBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Invalid UTF-8 is rejected before anything is stored.
      checkByteStringIsUtf8(value);
      selectedPaymentId_ = value;
      bitField0_ |= 0x00001000;
      onChanged();
      return this;
    }

    /**
     * Bit 0x2000; starts false through Java's default field value.
     */
    private boolean ignoreShowDialogAddCard_ ;
    /**
     * <code>bool ignoreShowDialogAddCard = 15;</code>
     * @return The ignoreShowDialogAddCard.
     */
    @Override
    public boolean getIgnoreShowDialogAddCard() {
      return ignoreShowDialogAddCard_;
    }
    /**
     * <code>bool ignoreShowDialogAddCard = 15;</code>
     * @param value The ignoreShowDialogAddCard to set.
     * @return This builder for chaining.
     */
    public Builder setIgnoreShowDialogAddCard(boolean value) {

      // False still sets the bit, but writeTo omits false, so the output is unchanged.
      ignoreShowDialogAddCard_ = value;
      bitField0_ |= 0x00002000;
      onChanged();
      return this;
    }
    /**
     * <code>bool ignoreShowDialogAddCard = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearIgnoreShowDialogAddCard() {
      bitField0_ = (bitField0_ & ~0x00002000);
      ignoreShowDialogAddCard_ = false;
      onChanged();
      return this;
    }

    /**
     * Bit 0x4000.
     */
    private boolean animationShowed_ ;
    /**
     * <code>bool animationShowed = 16;</code>
     * @return The animationShowed.
     */
    @Override
    public boolean getAnimationShowed() {
      return animationShowed_;
    }
    /**
     * <code>bool animationShowed = 16;</code>
     * @param value The animationShowed to set.
     * @return This builder for chaining.
     */
    public Builder setAnimationShowed(boolean value) {

      animationShowed_ = value;
      bitField0_ |= 0x00004000;
      onChanged();
      return this;
    }
    /**
     * <code>bool animationShowed = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearAnimationShowed() {
      bitField0_ = (bitField0_ & ~0x00004000);
      animationShowed_ = false;
      onChanged();
      return this;
    }

    /**
     * Bit 0x8000.
     */
    private boolean emailIsActive_ ;
    /**
     * <code>bool emailIsActive = 17;</code>
     * @return The emailIsActive.
     */
    @Override
    public boolean getEmailIsActive() {
      return emailIsActive_;
    }
    /**
     * <code>bool emailIsActive = 17;</code>
     * @param value The emailIsActive to set.
     * @return This builder for chaining.
     */
    public Builder setEmailIsActive(boolean value) {

      emailIsActive_ = value;
      bitField0_ |= 0x00008000;
      onChanged();
      return this;
    }
    /**
     * <code>bool emailIsActive = 17;</code>
     * @return This builder for chaining.
     */
    public Builder clearEmailIsActive() {
      bitField0_ = (bitField0_ & ~0x00008000);
      emailIsActive_ = false;
      onChanged();
      return this;
    }

    /**
     * Bit 0x10000. Any long is accepted, negatives included.
     */
    private long otpTimerEndTimestamp_ ;
    /**
     * <code>int64 otpTimerEndTimestamp = 18;</code>
     * @return The otpTimerEndTimestamp.
     */
    @Override
    public long getOtpTimerEndTimestamp() {
      return otpTimerEndTimestamp_;
    }
    /**
     * <code>int64 otpTimerEndTimestamp = 18;</code>
     * @param value The otpTimerEndTimestamp to set.
     * @return This builder for chaining.
     */
    public Builder setOtpTimerEndTimestamp(long value) {

      // There is no range check. A value of 0 is stored and marked, but the encoded output omits
      // it, exactly as if the field were unset.
      otpTimerEndTimestamp_ = value;
      bitField0_ |= 0x00010000;
      onChanged();
      return this;
    }
    /**
     * <code>int64 otpTimerEndTimestamp = 18;</code>
     * @return This builder for chaining.
     */
    public Builder clearOtpTimerEndTimestamp() {
      bitField0_ = (bitField0_ & ~0x00010000);
      otpTimerEndTimestamp_ = 0L;
      onChanged();
      return this;
    }

    /**
     * Bit 0x20000, the eighteenth and highest bit in the Builder's bitField0_.
     */
    private Object otpTimerPhone_ = "";
    /**
     * <code>string otpTimerPhone = 19;</code>
     * @return The otpTimerPhone.
     */
    public String getOtpTimerPhone() {
      Object ref = otpTimerPhone_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        otpTimerPhone_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string otpTimerPhone = 19;</code>
     * @return The bytes for otpTimerPhone.
     */
    public ByteString
        getOtpTimerPhoneBytes() {
      Object ref = otpTimerPhone_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        otpTimerPhone_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string otpTimerPhone = 19;</code>
     * @param value The otpTimerPhone to set.
     * @return This builder for chaining.
     */
    public Builder setOtpTimerPhone(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      otpTimerPhone_ = value;
      bitField0_ |= 0x00020000;
      onChanged();
      return this;
    }
    /**
     * <code>string otpTimerPhone = 19;</code>
     * @return This builder for chaining.
     */
    public Builder clearOtpTimerPhone() {
      otpTimerPhone_ = getDefaultInstance().getOtpTimerPhone();
      bitField0_ = (bitField0_ & ~0x00020000);
      onChanged();
      return this;
    }
    /**
     * <code>string otpTimerPhone = 19;</code>
     * @param value The bytes for otpTimerPhone to set.
     * @return This builder for chaining.
     */
    public Builder setOtpTimerPhoneBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Invalid UTF-8 is rejected before anything is stored.
      checkByteStringIsUtf8(value);
      otpTimerPhone_ = value;
      bitField0_ |= 0x00020000;
      onChanged();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:SettingsData)
  }

  // @@protoc_insertion_point(class_scope:SettingsData)
  private static final SettingsData DEFAULT_INSTANCE;
  static {
    // Created once at class initialization, with every field empty, false, 0 or absent.
    // newBuilder, toBuilder and getDefaultInstance start from this one object, and the typed
    // mergeFrom checks against it by identity.
    DEFAULT_INSTANCE = new SettingsData();
  }

  public static SettingsData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A single shared parser sits behind every parseFrom and parseDelimitedFrom. It fills a fresh
   * Builder from the input and builds it without a completeness check.
   */
  private static final Parser<SettingsData>
      PARSER = new AbstractParser<SettingsData>() {
    @Override
    public SettingsData parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On malformed input the exception carries whatever was parsed so far, attached as the
        // unfinished message.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        // Converted to InvalidProtocolBufferException, also with the partial message attached.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        // Other I/O failures are wrapped the same way, so this method throws only
        // InvalidProtocolBufferException.
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // Calls buildPartial rather than build, leaving the completeness check to the caller; that
      // check passes for this message in any case.
      return builder.buildPartial();
    }
  };

  public static Parser<SettingsData> parser() {
    // Exposes the shared parser to code that reads messages without naming this class's static
    // methods.
    return PARSER;
  }

  @Override
  public Parser<SettingsData> getParserForType() {
    // Returns the same shared parser as parser().
    return PARSER;
  }

  @Override
  public SettingsData getDefaultInstanceForType() {
    // Returns the same shared default instance as getDefaultInstance.
    return DEFAULT_INSTANCE;
  }

}
