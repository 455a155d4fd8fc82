#!/usr/bin/env bash
# Puts every AAR's classes on the class paths and links the app's res/ with every AAR's res/ by Debian's
# aapt (v1) into R.java (the app, its extra packages and each library package that uses its own R) and
# the resource apk that Robolectric reads. Also writes BuildConfig.
set -euo pipefail
base=$1 target=$2 pkg=$3
gen=$target/generated-sources/r
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
[ -f "$fw" ] || { echo "$fw is missing: apt-get install -y android-framework-res" >&2; exit 1; }
have_unzip=1; command -v unzip >/dev/null || have_unzip=0
extract() { # jar dir
  mkdir -p "$2"
  if [ $have_unzip = 1 ]; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
rm -rf "$gen"; mkdir -p "$gen" "$target/classes" "$target/test-classes"
res_dirs=() ; packages=()
# AARs still built against the support library are rewritten to AndroidX, as Gradle's Jetifier does (one run for all)
jetify=()
if [ $have_unzip = 1 ]; then
  jar=$target/aar/classes.tmp
  for aar in "$target"/aar/main/*.aar; do
    [ -e "$aar" ] && unzip -p "$aar" classes.jar > "$jar" 2>/dev/null || continue
    if [ "$(unzip -Z1 "$jar" | grep -c '^androidx/' || true)" -eq 0 ] && [ "$(unzip -p "$jar" | grep -ac 'android/support/' || true)" -gt 0 ]; then
      jetify+=("$aar" "$target/aar/jetified-${aar##*/}")
    fi
  done
  rm -f "$jar"
  [ ${#jetify[@]} -eq 0 ] || java -cp "$target/jetifier/*" "$base/scripts/Jetify.java" "${jetify[@]}"
fi
for scope in main test; do
  dest=$target/classes; [ $scope = test ] && dest=$target/test-classes
  for aar in "$target"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar} src=$aar
    case " ${jetify[*]} " in *" $aar "*) src=$target/aar/jetified-${aar##*/} ;; esac
    rm -rf "$dir"; extract "$src" "$dir"
    [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$dest"
    for lib in "$dir"/libs/*.jar; do [ -e "$lib" ] && extract "$lib" "$dest"; done
    rm -f "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA
    [ $scope = main ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -d "$dir/res" ]; then
      # aapt v1 knows neither <id name=".."/> in values nor a format on android: attrs
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]+")[^>]*format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
      # nor an @id/ that the same layout declares further down
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
      res_dirs+=("$dir/res"); [ -n "$p" ] && packages+=("$p")
    elif [ -n "$p" ] && [ -f "$dir/classes.jar" ]; then
      if [ $have_unzip = 1 ]; then n=$(unzip -p "$dir/classes.jar" | grep -ac "${p//.//}/R\\$" || true)
      else n=$(grep -c . "$dir/R.txt" 2>/dev/null || true); fi
      [ "${n:-0}" -gt 0 ] && packages+=("$p")
    fi
  done
done
# the app's own classes in Tencent's chat kit package import its R
packages+=(com.tencent.qcloud.tuikit.tuichat)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx "$pkg" | sort -u | paste -sd: -)
args=(package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" -J "$gen" -F "$target/resources.ap_" -S "$base/src/main/res")
for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
[ -n "$extra" ] && args+=(--extra-packages "$extra")
aapt "${args[@]}"
mkdir -p "$gen/${pkg//.//}"
cat > "$gen/${pkg//.//}/BuildConfig.java" <<JAVA
package $pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$pkg";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "1.0.8";
}
JAVA
echo "linked res of ${#res_dirs[@]} libraries; R for $pkg:$extra"
