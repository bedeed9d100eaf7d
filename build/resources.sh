#!/usr/bin/env bash
# Compiles the app's resources and those of the unpacked AAR libraries with aapt2 against
# Debian's framework-res.apk (API 29): R classes for the app and each library package, the
# resource apk, and the test_config.properties through which Robolectric loads them.
# The app's ids keep the values that ResourceIds.java gives them (--stable-ids).
set -euo pipefail
out=$(realpath "$1")
root=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
flat=$out/res-flat
mkdir -p "$flat" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

# Library resources. Two lines are newer than aapt2 and API 29: android:lStar (core) and the
# <id> tag (activity, lifecycle, savedstate); the first is dropped, the second rewritten.
pkgs=()
overlays=()
for dir in "$root"/target/aar/*/; do
  name=$(basename "$dir")
  [ -f "$dir/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  if [ ! -f "$flat/$name.zip" ]; then
    rm -rf "$out/res-work/$name" && mkdir -p "$out/res-work" && cp -r "$dir/res" "$out/res-work/$name"
    find "$out/res-work/$name" -name '*.xml' -path '*values*' -exec sed -i \
      -e '/<attr name="android:lStar"/d' -e 's/<id name="\([^"]*\)"\s*\/>/<item name="\1" type="id"\/>/g' {} +
    aapt2 compile --dir "$out/res-work/$name" -o "$flat/$name.zip"
  fi
  overlays+=(-R "$flat/$name.zip")
done

# The app's own resources, laid over the libraries'.
rm -f "$flat/app.zip"
if [ -d "$root/src/main/res" ] && [ -n "$(ls -A "$root/src/main/res")" ]; then
  aapt2 compile --dir "$root/src/main/res" -o "$flat/app.zip"
  overlays+=(-R "$flat/app.zip")
fi

# Stable ids from ResourceIds.java: each holder class names one resource type.
awk 'BEGIN { n = split("AnimIds:anim LabelIds:array AttrIds:attr ColorIds:color DimenIds:dimen DrawableIds:drawable ViewIds:id LayoutIds:layout RawIds:raw StringIds:string StyleIds:style XmlIds:xml", p, " ")
             for (i = 1; i <= n; i++) { split(p[i], kv, ":"); map[kv[1]] = kv[2] } }
     $4 == "class" { type = map[$5] }
     $4 == "int" && $6 == "=" && type != "" { v = $7; sub(/;/, "", v)
       printf "com.melrenia.wearheart:%s/%s = 0x%08x\n", type, $5, v }' \
  "$root/src/main/java/com/melrenia/wearheart/ResourceIds.java" > "$out/stable-ids.txt"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.melrenia.wearheart$' | paste -sd: -)
rm -rf "$out/generated-sources/r"/*
aapt2 link -I "$fw" --manifest "$root/src/main/AndroidManifest.xml" -o "$out/resources.ap_" \
  --java "$out/generated-sources/r" --extra-packages "$extra" --auto-add-overlay \
  --stable-ids "$out/stable-ids.txt" --no-version-vectors --min-sdk-version 21 \
  "${assets[@]}" "${overlays[@]}"

# androidx.core reads ColorStateListItem_android_lStar (API 31+ only): give it the value of lStar.
grep -rl 'ColorStateListItem_lStar=' "$out/generated-sources/r" | xargs sed -i \
  's/^\(\s*public static final int \)ColorStateListItem_lStar=\([0-9]*\);/&\n\1ColorStateListItem_android_lStar=\2;/'

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.melrenia.wearheart
EOF
